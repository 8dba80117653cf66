/*
 * Shows a grid of local snapshots or recordings from a storage folder, and lets the user open them
 * or delete them. onCreate picks the folder from the isPhoto extra and sizes the views from the
 * screen size stored in MyApplication. It then starts AsyncLoadedVideo, which scans the folder
 * newest first and passes thumbnails to LocalScanAdapter through onProgressUpdate. In video mode a
 * recording is listed only when an image with the same name minus its last four characters exists,
 * and pairedVideolist keeps those recordings in grid order so a grid position also indexes the
 * video path. The select button toggles a mode in which taps build the selection lists that the
 * delete dialog removes from disk.
 */
package com.cymelio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymelio.R;
import com.cymelio.adapter.LocalScanAdapter;
import com.cymelio.bean.ScanImage;
import com.cymelio.utils.FileManageSys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocalScanImageActivity extends BaseActivity {
    private Button fileback;

    private Button delete;
    private ImageView photoicon;

    private GridView grid;
    private LocalScanAdapter saImageItems;
    private ScanImage loadimg;

    /**
     * Screen size is read when the activity object is built. MyApplication stores the longer side
     * as width and the shorter as height, so the layout math in initLayout assumes landscape.
     */
    private int X = MyApplication.width;
    private int Y = MyApplication.height;

    private boolean isSelect = false;
    // 按下的缩略图路径及状态记录
    private List<ScanImage> selectFileLs = new ArrayList<>();
    /**
     * Every image in the folder that decoded, including recording thumbnails; in photo mode each
     * one is also published to the grid.
     */
    private List<ScanImage> photolist = new ArrayList<>();
    /**
     * Absolute paths of every .mov, .mp4 or .avi file found, whether or not a matching image
     * exists.
     */
    private List<String> videolist = new ArrayList<>();
    /**
     * Recordings that have a same-named image, in the order their thumbnails were published, so
     * index i matches grid position i.
     */
    private List<String> pairedVideolist = new ArrayList<>();

    private Button select;
    /**
     * Video paths picked in selection mode, kept beside selectFileLs so the dialog can delete a
     * recording together with its thumbnail.
     */
    private List<String> selectVideoLs = new ArrayList<>();

    String path = "";// 镜像存储路径
    Intent intent = new Intent();
    /**
     * True for snapshots, false for recordings; it is true when the isPhoto extra is absent.
     */
    private boolean isLocalPhoto = false;

    /**
     * Public and static, and overwritten on every tap in video mode, so it holds the most recently
     * tapped recording path.
     */
    public static String videoPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filesphoto);
        fileback = (Button) findViewById(R.id.back);
        delete = (Button) findViewById(R.id.delete);
        select = (Button) findViewById(R.id.select);
        photoicon = (ImageView) findViewById(R.id.photoicon);
        grid = (GridView) findViewById(R.id.photo_files_grid_view);
        initLayout();
        isLocalPhoto = getIntent().getBooleanExtra("isPhoto", true);
        if (isLocalPhoto){
            photoicon.setBackgroundResource(R.drawable.photoicon);
            path = FileManageSys.get_snapshot_path();
        }else {
            photoicon.setBackgroundResource(R.drawable.recordicon);
            path = FileManageSys.get_record_path();
        }

        // Loading starts before saImageItems is created below. This works because progress updates
        // are delivered on the main thread, which reaches them only after onCreate returns.
        new AsyncLoadedVideo().execute();// 开启异步

        fileback.setOnClickListener(new BackListener());
        delete.setOnClickListener(new DeleteListener());
        select.setOnClickListener(new SelectListener());

        saImageItems = new LocalScanAdapter(LocalScanImageActivity.this);
        grid.setAdapter(saImageItems);
        grid.setOnItemClickListener(new MyItemClick());
    }

    /**
     * Places the icon, the buttons and the grid with margins computed as screen fractions,
     * stepping leftward from a right edge at 93.5% of the width.
     */
    private void initLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example with X=1920, Y=1080: the back-button width is 1080*0.07*1.626 ≈ 122.9, so the
        // icon's left margin is 1795.2 - 122.9 ≈ 1672 and its top is 118.
        params.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626), (int) (Y * 0.11), 0, 0);
        // Y / 10 is integer division before the multiply, so Y=1080 gives 108 * 1.4 = 151 pixels
        // wide.
        params.width = (int) (Y / 10 * 1.4);
        params.height = Y / 10;
        photoicon.setBackgroundResource(R.drawable.recordicon);
        photoicon.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins((int) (X * 0.065), (int) (Y * 0.13), 0, 0);
        params1.width = (int) (Y * 0.07 * 1.626);
        params1.height = (int) (Y * 0.07);
        fileback.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Delete is placed left of one back-button width, a 0.07*Y gap and its own width; with
        // Y=1080 the margin is 1795.2 - 122.9 - 75.6 - 176.1 ≈ 1420.
        params2.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y * 0.07 * 2.3287), (int) (Y * 0.13), 0, 0);
        params2.width = (int) (Y * 0.07 * 2.3287);
        params2.height = (int) (Y * 0.07);
        delete.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Select repeats the same gap and width one step further left, at about 1168 for Y=1080,
        // so the two buttons share size and spacing.
        params3.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y * 0.07 * 2.3287 - Y * 0.07 - Y * 0.07 * 2.3287), (int) (Y * 0.13), 0, 0);
        params3.width = (int) (Y * 0.07 * 2.3287);
        params3.height = (int) (Y * 0.07);
        select.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.height = (int) (Y * 0.65);
        params4.width = (int) (X - X * 0.065 * 2.0);
        // The grid starts 1.5 button heights below the top of the buttons and spans the width
        // minus equal 6.5% margins on each side.
        params4.setMargins((int) (X * 0.065), (int) (Y * 0.13 + Y * 0.07 * 1.5), 0,
                0);
        // Spacing is 2% of the height, for example 21 pixels at Y=1080.
        grid.setHorizontalSpacing((int) (Y * 0.6 / 30));
        grid.setVerticalSpacing((int) (Y * 0.6 / 30));
        grid.setLayoutParams(params4);
    }

    /**
     * 返回按钮
     */
    class BackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LocalScanImageActivity.this.finish();
        }
    }

    /**
     * 选择按钮
     */
    class SelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Selection mode cannot be entered while the grid is empty.
            if(!isSelect){
                if(saImageItems.getCount()!=0){
                    isSelect = true;
                    select.setBackgroundResource(R.drawable.selectcn_sel);
                }
            }else{
                // Leaving selection mode drops every pick. The adapter clear and the emptying of
                // both lists happen only when the grid has items.
                isSelect = false;
                select.setBackgroundResource(R.drawable.selectcn_nor);
                delete.setBackgroundResource(R.drawable.deletecn_nor);
                if(saImageItems.getCount()!=0){
                    saImageItems.clear();
                    // Calling removeAll with the list itself empties it.
                    selectFileLs.removeAll(selectFileLs);
                    selectVideoLs.removeAll(selectVideoLs);
                }
            }

        }
    }

    /**
     * 删除按钮
     */
    class DeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Outside selection mode this button does nothing.
            if(isSelect){
                delete.setBackgroundResource(R.drawable.deletecn_nor);
                if(selectFileLs.isEmpty()){
                    if(isLocalPhoto){
                        Toast.makeText(LocalScanImageActivity.this,"Select Photo",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(LocalScanImageActivity.this,"Select Video",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    // Files are deleted only after the user confirms in the dialog.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(LocalScanImageActivity.this).setTitle("Tips");
                    setPositiveButton(dialog);
                    setNegativeButton(dialog).create().show();
                }
            }

        }
    }

    /**
     * 异步方法，读取缩略图, 并显示缩略图
     *
     */
    class AsyncLoadedVideo extends AsyncTask<Object, ScanImage, Boolean> {

        /**
         * Runs on a worker thread, and returns true only if at least one item was published to the
         * grid.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            File file = new File(path);
            // Creates the folder when it is absent, so a first run lists an empty directory and
            // reports that nothing was found.
            if (!file.exists()) {
                file.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory, for example after
            // mkdirs fails.
            File[] files = file.listFiles();
            if (files == null) {
                return result;
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Sorts newest first: a positive diff means f2 is newer, so f1 is placed after
                    // it. The long difference is reduced to its sign rather than cast to int.
                    long diff = f2.lastModified() - f1.lastModified();
                    return (diff > 0) ? 1 : ((diff == 0) ? 0 : -1);
                }
            });
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String filename = files[i].getName();
                    // The extension checks are case sensitive, so a file ending in .MP4 is
                    // skipped.
                    if(filename.endsWith(".mov")||filename.endsWith(".mp4")||filename.endsWith(".avi")){
                        String filePath = files[i].getAbsolutePath();
                        videolist.add(filePath);
                    }else if(filename.endsWith(".jpg")||filename.endsWith(".png")){
                        String filePath = files[i].getAbsolutePath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at half the width and half the height, which is a quarter of the
                        // pixels.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath,
                                options);
                        // Files that fail to decode are skipped entirely.
                        if (bitmap != null) {
                            ScanImage loadImage = new ScanImage(filePath, bitmap);
                            photolist.add(loadImage);
                            // In video mode images are only collected here; they are published by
                            // the pairing loop below.
                            if (isLocalPhoto) {
                                publishProgress(loadImage);
                                result = true;
                            }
                        }
                    }

                }
            }

            if(!isLocalPhoto){
                for(String itemv: videolist){
                    // Drops four characters from each name, which removes the extension for every
                    // recognised type. For example, a.mp4 and a.jpg both become a and match.
                    String itemvname= itemv.substring(0,itemv.length()-4);
                    for(ScanImage itemp:photolist){
                        String itempname = itemp.getFileName().substring(0,itemp.getFileName().length()-4);
                        if(itemvname.equals(itempname)){
                            // Adding the path and publishing its image together keeps
                            // pairedVideolist aligned with the adapter's positions.
                            pairedVideolist.add(itemv);
                            publishProgress(itemp);
                            result = true;
                            // Only the first matching image is used, so each recording appears at
                            // most once, in newest-first video order.
                            break;
                        }
                    }
                }
            }

            return result;
        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            for (ScanImage image : value) {
                saImageItems.addPhoto(image);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result means nothing was published, so a toast says the folder is empty for
            // this mode.
            if (!result) {
                if (isLocalPhoto){
                    Toast.makeText(LocalScanImageActivity.this, "No Photo", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(LocalScanImageActivity.this, "No Video", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    // 点击遍历
    private class MyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            loadimg = saImageItems.getItemL(position);
            // Reads the holder stored as the tapped view's tag, to toggle its image2 overlay.
            LocalScanAdapter.ViewHolder holder = (LocalScanAdapter.ViewHolder) v.getTag();
            if (!isLocalPhoto){
                // Depends on pairedVideolist matching the grid order: position 2 is the third
                // recording whose thumbnail was published.
                videoPath = pairedVideolist.get(position);
            }

            if (isSelect) {
                // A second tap on a picked item unpicks it: the overlay is hidden and the item and
                // its video path are removed from the selection.
                if (selectFileLs.contains(loadimg)) {
                    holder.image2.setVisibility(View.GONE);
                    // Positions are passed to the adapter as strings.
                    saImageItems.delNumber("" + position);
                    selectFileLs.remove(loadimg);
                    if (!isLocalPhoto){
                        selectVideoLs.remove(videoPath);
                    }

                } else {
                    holder.image2.setVisibility(View.VISIBLE);
                    saImageItems.addNumber("" + position);
                    selectFileLs.add(loadimg);
                    if (!isLocalPhoto){
                        selectVideoLs.add(videoPath);
                    }
                }

            } else {
                if(isLocalPhoto){
                    // Snapshots open ImagePagerActivity with the tapped index and file name.
                    intent.setClass(LocalScanImageActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("filename", loadimg.getFileName());
                    intent.putExtra("modechose", false);

                }else{//videoPath为string
                    // Recordings open MyVideoPlayer with the paired path under the key "video
                    // path".
                    intent.setClass(LocalScanImageActivity.this, MyVideoPlayer.class);
                    intent.putExtra("video path", videoPath);
                }

                // The same Intent field is reused on every tap, so extras set by earlier taps stay
                // on it, because setClass and putExtra only overwrite.
                startActivity(intent);
            }

        }

    }

    /**
     * 对话框
     */
    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder dialog) {

        // On confirm, the adapter drops the selected items, each selected image and recording is
        // deleted from disk and rescanned, and then selection mode is reset.
        return dialog.setPositiveButton("delete",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The adapter is updated before selectFileLs is emptied, because it is
                        // given that list.
                        saImageItems
                                .deletePhoto(selectFileLs);
                        for (ScanImage loadimg : selectFileLs
                                ) {
                            File file = new File(loadimg.getFileName());
                            file.delete();
                            // 通知系统重新扫描，更新相册、手机
                            updateGallery(file.getAbsolutePath());
                        }

                        selectFileLs.removeAll(selectFileLs);
                        for (String img: selectVideoLs) {
                            // Deleted recordings are also removed from pairedVideolist, so later
                            // taps map positions onto the recordings that remain.
                            if(pairedVideolist.contains(img)){
                                pairedVideolist.remove(img);
                            }
                        }
                        for (String itemvideo: selectVideoLs) {
                            File file = new File(itemvideo);
                            file.delete();
                            // 通知系统重新扫描，更新相册、手机
                            updateGallery(file.getAbsolutePath());
                        }
                        selectVideoLs.removeAll(selectVideoLs);
                        // Ends selection mode and resets both button images.
                        isSelect = false;
                        select.setBackgroundResource(R.drawable.selectcn_nor);
                        delete.setBackgroundResource(R.drawable.deletecn_nor);
                    }
                });
    }

    private AlertDialog.Builder setNegativeButton(
            AlertDialog.Builder dialog) {
        // Cancel closes the dialog without changing anything, so the picks survive a cancelled
        // delete.
        return dialog.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    // 更新相册、手机，逐一删除
    private void updateGallery(String filename) {
        // Asks the media scanner to scan the path again so the media store reflects the deletion;
        // the completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{filename}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // picList is a static field of LocalScanAdapter, so it is cleared here to keep its
        // contents from outliving this screen.
        LocalScanAdapter.picList.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
