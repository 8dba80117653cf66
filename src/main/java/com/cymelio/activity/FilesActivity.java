/*
 * Shows how many photos and how many paired videos are stored locally, and opens a browsing screen
 * for either kind. Each onResume starts two AsyncTasks. One counts .jpg/.png files in the snapshot
 * folder. The other scans the record folder for video files that have a picture with the same base
 * name beside them. Each task posts its count to a TextView through publishProgress. The photo and
 * video icons both open LocalScanImageActivity and differ only in the boolean extra under
 * ISLOCALPHOTO, and the back icon finishes the screen.
 */
package com.cymelio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.cymelio.R;
import com.cymelio.utils.FileManageSys;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesActivity extends AutoLayoutActivity {
    /**
     * Extra key under which nextLocalPage stores whether the photo folder (true) or the video
     * folder (false) was chosen.
     */
    public static final String ISLOCALPHOTO = "isPhoto";
    private ImageView mPhotoFloder, mVideoFloder, mBack;
    private RelativeLayout layout;
    private int X = MyApplication.width;
    private int Y = MyApplication.height;


    public static boolean weathersdcard = false;  //是否有SD卡
    /**
     * Folder scanned by UpdateTextTask; videopath below is scanned by VideoTextTask and holds both
     * the videos and their pictures.
     */
    private String picpath = FileManageSys.get_snapshot_path();
    private String videopath = FileManageSys.get_record_path();
    private TextView photoCountView;
    private TextView pairedVideoCountView;
    /**
     * Written in doInBackground and read back in onProgressUpdate, which ignores its values
     * argument.
     */
    Integer photoCount;
    Integer pairedVideoCount;
    /**
     * One Intent is reused for every launch; setClass and putExtra overwrite the previous target
     * and flag each time.
     */
    Intent intent = new Intent();


    /**
     * Filled by VideoTextTask with absolute paths and emptied in its onProgressUpdate, so each
     * scan starts from empty lists.
     */
    private List<String> photolist = new ArrayList<String>();
    private List<String> videolist = new ArrayList<String>();

    private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
    private boolean isSupport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        mPhotoFloder = (ImageView) findViewById(R.id.photofile_iv);
        mVideoFloder = (ImageView) findViewById(R.id.videofile_iv);
        mBack = (ImageView) findViewById(R.id.backhome_iv);
        photoCountView = (TextView) findViewById(R.id.photo_count);
        pairedVideoCountView = (TextView) findViewById(R.id.video_count);

        mPhotoFloder.setOnClickListener(new PhotoListener());
        mVideoFloder.setOnClickListener(new VideoListener());
        mBack.setOnClickListener(new BackListener());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanned on every resume, so the counts follow any change made to the folders while
        // this screen was away.
        new UpdateTextTask().execute();
        new VideoTextTask().execute();
    }

    /**
     * isLocalPhoto is true from the photo icon and false from the video icon.
     */
    private void nextLocalPage(boolean isLocalPhoto) {
        intent.setClass(this, LocalScanImageActivity.class);
        intent.putExtra(ISLOCALPHOTO, isLocalPhoto);
        startActivity(intent);
    }

    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            photoCount = 0;
            File file = new File(picpath);
            // A missing folder is created; listFiles can still return null (not a directory, or an
            // I/O error), which leaves the count at 0.
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files == null) {
                ;
            } else {
                String filename;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        filename = files[i].getName();
                        // Only regular files with a lowercase .jpg or .png suffix count, since
                        // endsWith is case-sensitive; IMG.JPG is skipped.
                        if (filename.endsWith(".jpg") || filename.endsWith(".png")) {
                            photoCount++;
                        }
                    }
                }
            }
            // publishProgress hands the count to onProgressUpdate on the UI thread; the null
            // result leaves onPostExecute nothing to do.
            publishProgress(photoCount);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            photoCountView.setText(photoCount + "");
        }
    }


    class VideoTextTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            pairedVideoCount = 0;

            File file = new File(videopath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files == null) {
                ;
            } else {
                String filename;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        filename = files[i].getName();
                        // Videos and pictures share one directory, so each match goes into the
                        // list for its kind by absolute path.
                        if (filename.endsWith(".mov") || filename.endsWith(".mp4") || filename.endsWith(".avi")) {
                            String filePath = files[i].getAbsolutePath();
                            videolist.add(filePath);
                        }
                        if (filename.endsWith(".jpg") || filename.endsWith(".png")) {
                            String filePath = files[i].getAbsolutePath();
                            photolist.add(filePath);
                        }
                    }
                }

                // 统计有同名缩略图的视频数量
                for (String itemv : videolist) {
                    // Every accepted suffix is four characters, so cutting four strips the
                    // extension: /rec/a.mp4 and /rec/a.jpg both become /rec/a and count as one
                    // pair.
                    String itemvname = itemv.substring(0, itemv.length() - 4);
                    for (String itemp : photolist) {
                        String itempname = itemp.substring(0, itemp.length() - 4);
                        if (itemvname.equals(itempname)) {
                            pairedVideoCount++;
                            // Stopping at the first match makes a video with both a .jpg and a
                            // .png count once.
                            break;
                        }
                    }
                }
            }

            publishProgress(pairedVideoCount);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The lists are cleared only after the count is shown, so the next scan does not add
            // to old paths.
            pairedVideoCountView.setText(pairedVideoCount + "");
            videolist.clear();
            photolist.clear();
        }
    }

    class VideoListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            nextLocalPage(false);
        }
    }

    class PhotoListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            nextLocalPage(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class BackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes this screen, the same as the system back key.
            finish();
        }
    }
}
