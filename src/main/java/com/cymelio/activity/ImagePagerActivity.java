/*
 * Shows the items of a shared scan list full screen, one per page, and lets the user tap the photo
 * to toggle the title and bottom bars, play the item's video, share the current file or delete it.
 * onCreate takes LocalScanAdapter.picList and wraps it in ImagePagerAdapter. It reads the start
 * page, the title path and the photo/video mode from the launching intent. The page-change
 * listener keeps currentposition and videoabspath in step with the visible page, and the share,
 * play and delete handlers all read those two fields. Deleting removes the entry from that same
 * list object and installs a new adapter.
 */
package com.cymelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelio.R;
import com.cymelio.adapter.LocalScanAdapter;
import com.cymelio.bean.ScanImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends Activity {

	/**
	 * Keys under which the launching intent carries the mode flag, the path shown as the title and
	 * the start page; onCreate reads all three.
	 */
	public static final String VIDEO_OR_PHOTO = "modechose";// STANDS FOR VIDEO OR PHOTO SET.true means video
	public static final String FILENAME = "filename";// STAND FOR FILENAME
	public static final String EXTRA_IMAGE_INDEX = "image_index";// index

	private ViewPager mPager;//viewpager
	private ImagePagerAdapter mAdapter;

	/*
	 * store the picture path and others. 
	 */
	private List<ScanImage> scanImageList = new ArrayList<ScanImage>();

	/**
	 * findHackyView overwrites hackyview and holder on every call, so they point at the page view
	 * inflated most recently, not necessarily the one on screen.
	 */
	private View hackyview = null;// EVERY ITEM WITH IMAGE AND VIDEO ICON
	private TextView indicator;
	private LayoutInflater inflater;
	private HackyHolder holder; // image and videoicon difine
	/**
	 * Stays true until the first onPageScrolled call after an adapter is set. The delete handler
	 * sets it again so the indicator is refreshed.
	 */
	private boolean firstScrolled;
	int pagerPosition = -1;;
	String filename = "";
	private View mTopView;// hack layout
	private View mBottomView;// hack layout
	private boolean modechose;// make sure handle photo or video.
	private TextView mtv;
	private ImageView hackdelete;
	/**
	 * Index of the page the listener last reported; the share and delete handlers index
	 * scanImageList with it.
	 */
	private int currentposition;
	/**
	 * Video path of that page, null when the item has no video; used by share in video mode and by
	 * the play icon.
	 */
	private String videoabspath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.mindicator);
		mtv = (TextView)findViewById(R.id.mtitleTv);
		hackdelete = (ImageView)findViewById(R.id.hackdelete);
		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);

		findHackyView();
		// The list is used directly, not copied, so removals made here also change
		// LocalScanAdapter.picList.
		scanImageList = LocalScanAdapter.picList;
		firstScrolled = true;

		mAdapter = new ImagePagerAdapter(scanImageList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pageChangListener);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);// The index which picpath selected
		mPager.setCurrentItem(pagerPosition);

		filename = getIntent().getStringExtra(FILENAME);
		// The FILENAME extra must be present, since substring is called on it. The title keeps
		// only the part after the last '/', e.g. "/sdcard/a/b.jpg" shows "b.jpg". A path with no
		// '/' shows whole, because lastIndexOf gives -1 and substring starts at 0.
		mtv.setText(filename.substring(filename.lastIndexOf("/")+1));
		// When the extra is absent the mode is video, so share sends videoabspath and the delete
		// dialog asks about a video.
		modechose = getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);// default video.true means video
		hackdelete.setOnClickListener(new DelectListener());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Makes the pager re-read the count and pages from the shared list when the screen comes
		// back to the front.
		mAdapter.notifyDataSetChanged();
	};
	@Override
	protected void onDestroy() {
		mAdapter.notifyDataSetChanged();
		super.onDestroy();
	}
	
	/**
	 * implement all button on this screen.
	 */

	public void onHackyClick(View view) {
		switch (view.getId()) {
		case R.id.hackyback:
			finish();
			break;
		case R.id.systemshared://share which item the user chosed.
			String sharedpath = null;
				// The mode flag, not the item, decides which path is shared: the current page's
				// video path in video mode, its photo path otherwise.
				if(modechose){
					sharedpath = videoabspath;
				}else{
					sharedpath = scanImageList.get(currentposition).getPhotoPath();
				}
			ImagePagerActivity.shareMsg(this,null, null, null,sharedpath);
			break;

		default:
			break;
		}
	}
	//this funtion is to share picture or video
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
    		String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // filePath must not be null, as substring runs before any check. The suffix after the last
        // '.' is lowercased, e.g. "IMG.JPG" gives "jpg".
        String lastname = filePath.substring(filePath.lastIndexOf(".")+1).toLowerCase();//get the suffix
        File f = new File(filePath);
        if (f != null && f.exists() && f.isFile()){
        	
            if("jpg".equals(lastname)||"png".equals(lastname)||"bmp".equals(lastname)){
            	intent.setType("image/*");
            }else if("mov".equals(lastname)||"mp4".equals(lastname)||"3gp".equals(lastname)){
            	intent.setType("video/*");
            }
            Uri u = Uri.fromFile(f);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }
       
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);      
        // NEW_TASK lets the chooser start even when the given context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }
	/**
	 * References to the two views of one inflated page, stored as that page view's tag.
	 */
	private class HackyHolder {
		public PhotoView image1;// IMAGEVIEW TO SET BIG  PHOTO
		public ImageView image2;// THE PLAY ICON

	}

	/**
	 * Inflates a fresh page layout each call and refills holder and hackyview with its views.
	 */
	private void findHackyView() {
		holder = new HackyHolder();
		inflater = LayoutInflater.from(this);
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
		holder.image1 = (PhotoView) hackyview.findViewById(R.id.photoview);
		holder.image2 = (ImageView)hackyview.findViewById(R.id.hackyvideoicon);
		hackyview.setTag(holder);
	}


	/*
	 * IF THE USER CHOSE A PICTURE , BY CLICKING EVERY PICTURE, ADAPTER WILL CREATE A PHOTOVIEW FOR IT
	 * FOR EVERY PHOTOVIEW, THERE WILL SET ONTAPLISTENER, WHEN THE USER CLICK THE PHOTOVIEW ,THE TITLEVIEW AND BOTTOMVIEW
	 * WILL APPEAR OR DISAPPEAR
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		public List<ScanImage> fileImageList = new ArrayList<ScanImage>();// LIST OF FILENAME WTHICH IS ALL THER PHOTO OR VIDEO
		public ImagePagerAdapter(List<ScanImage> scanImageList) {
			fileImageList = scanImageList;
		}

		@Override
		public int getCount() {
			return fileImageList == null ? 0 : fileImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page needs its own view, since a view can be added to only one parent.
			findHackyView();
			final ScanImage image = fileImageList.get(position);// GET ONE ITEM FROM SCAN
			
			final String videopath = image.getVideoPath();
		
			
				// The image comes from getFileName parsed as a URI. The play icon shows only when
				// the item has a video path, but its listener opens videoabspath, the current
				// page's video.
				Uri uri = Uri.parse(image.getFileName());
				holder.image1.setImageURI(uri);
				if (videopath == null) {
					holder.image2.setVisibility(View.GONE);
				} else{
					holder.image2.setVisibility(View.VISIBLE);
					holder.image2.setOnClickListener(videoClickListener);
				}
				
				holder.image1.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						showOrHide();
					}
				});
			
			container.addView(hackyview);
			return hackyview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	/**
	 * SHOW OR HIDE THE BOTTOMVIEW AND TITLEVIEW WHEN THE USER CLICKS ON THE PHOTO
	 */
	private void showOrHide() {
		// The top bar's visibility decides the direction for both bars. When hiding, each bar
		// turns GONE only when its leave animation ends, so it stays drawn while animating. When
		// showing, each bar is made visible before its entry animation starts. clearAnimation
		// stops an animation still running from an earlier tap.
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp() {

				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation1);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation1);
		}
	}
	/**
	 * Empty listener so the anonymous subclasses above override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	
	private ViewPager.OnPageChangeListener pageChangListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			if (firstScrolled) {
				// 这里的处理，是为了避免一进来viewpage就滑动到position为0的page时，
				// indicator无法更新的问题
				firstScrolled = false;
				// Indicator arguments are one-based, e.g. page 0 of 5 passes 1 and 5 to the
				// viewpager_indicator string.
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				currentposition = position;
				indicator.setText(text);

				videoabspath = scanImageList.get(position).getVideoPath();
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Updates the same position, indicator and video path as the first-scroll branch, and
			// also sets the title to the file name after the last '/'.
			mAdapter.notifyDataSetChanged();
			CharSequence text = getString(R.string.viewpager_indicator,
					position + 1, mPager.getAdapter().getCount());
			currentposition = position;
			indicator.setText(text);
			mAdapter.notifyDataSetChanged();

			videoabspath = scanImageList.get(position).getVideoPath();
			String photopath = scanImageList.get(position).getFileName();
			if(photopath !=null){
				String filename = photopath.substring(photopath.lastIndexOf("/")+1);
				if(filename != null){
					mtv.setText(filename);
				}
			}
			// Attaches the play listener to the icon in holder, which is the page inflated most
			// recently.
			if(videoabspath!=null){
				holder.image2.setOnClickListener(videoClickListener);
			}
		}
		
	};
private View.OnClickListener videoClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The player receives the current page's video path under the key "video path".
			Intent intent = new Intent(ImagePagerActivity.this,MyVideoPlayer.class);
			intent.putExtra("video path",videoabspath);
			startActivity(intent);
			}
		};
/**
 * Asks for confirmation, with the title chosen by the mode flag. "Yes" sits on the negative button
 * and "No" on the positive one, so deletelistener runs when Yes is pressed.
 */
class DelectListener implements View.OnClickListener{

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builderdel = new AlertDialog.Builder(ImagePagerActivity.this);
		if(modechose){
			builderdel.setTitle("Are you sure to delete this video?");
		}else{
			builderdel.setTitle("Are you sure to delete this picture?");
		}
		builderdel.setNegativeButton("Yes", deletelistener);
		builderdel.setPositiveButton("No", null);
		builderdel.create().show();
	}
	
}
private android.content.DialogInterface.OnClickListener deletelistener=new DialogInterface.OnClickListener() {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the photo and video files of the current item when they exist, ignoring the
		// results of delete, then removes its entry from the shared list.
		ScanImage scanimg = scanImageList.get(currentposition);
		if(scanimg.getPhotoPath() != null){
			 File filep=new File(scanimg.getPhotoPath());
			 if(filep.exists()){
				 filep.delete();
			 }
		}
		if(scanimg.getVideoPath() != null){
			 File filev=new File(scanimg.getVideoPath());
			 if(filev.exists()){
				 filev.delete();
			 }
		}
		scanImageList.remove(currentposition);
		// An empty list ends the screen. Otherwise a new adapter is set. If index 0 was deleted or
		// one item remains, firstScrolled is re-armed so the next scroll refreshes the indicator.
		// Otherwise the pager moves to currentposition, which now holds the next item: deleting
		// index 2 of 5 shows the former index 3. Deleting index 4 of 5 asks for index 4 of 4,
		// which ViewPager clamps to the last page.
		if(scanImageList.size() == 0){
			finish();
		}else{
			mAdapter = new ImagePagerAdapter(scanImageList);
			mPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			if(currentposition==0||scanImageList.size()==1){
				firstScrolled=true;
				mPager.setOnPageChangeListener(pageChangListener);
				mAdapter.notifyDataSetChanged();
			}else{
				mPager.setCurrentItem(currentposition);
			}
			}
						
				
		
	}
};
/**
 * Back keeps the default behaviour and finishes the screen, like the hackyback button.
 */
@Override
public void onBackPressed() {
	super.onBackPressed();
}
}
