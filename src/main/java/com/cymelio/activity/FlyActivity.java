/*
 * Runs the flight-control screen: it shows the live video from the LogicWiFi library and sends a
 * 15-byte control packet to the device every 40 ms. Each packet is rebuilt from one of three
 * sources: the two on-screen sticks, the gravity sensor standing in for one stick, or
 * TrackActivity's values while that screen is active. Four seekbars fill bytes 7 to 9. Buttons set
 * flag bits in bytes 10 and 11, most of them as one-second pulses that a main-thread Handler
 * clears again. The datas array is shared: click handlers write it on the UI thread while the
 * sender timer reads it on its own thread. onCreate binds the views and sizes the sticks, onResume
 * starts the stream and the sender, and onDestroy stops the timers, any recording and playback.
 */
package com.cymelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.cymelio.R;
import com.cymelio.utils.FileManageSys;
import com.cymelio.utils.RockerView;
import com.cymelio.widget.GravitySensor;
import com.cymelio.widget.Seekbar_H;
import com.cymelio.widget.Seekbar_V;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FlyActivity extends AutoLayoutActivity implements View.OnClickListener ,LogicWiFi.LogicWiFiInterface{
  private int w = MyApplication.width;
  private Toast toast;
  private boolean isMenuOpen = false;
  private boolean isTipsOpen = false;
  private boolean isGravity = false;
  private boolean rollBool = false;
  private boolean isModeRight = false;
  /**
   * recordTime is written by the record timer thread and read by UI_Handler on the main thread.
   */
  private String name, recordTime, thumName;
  /**
   * The control packet. Bytes 0 and 14 hold fixed values set in initBleDatas. Bytes 2 to 9 are
   * refreshed from the controls on every send, bytes 10 and 11 carry the button flag bits, and
   * byte 13 holds the checksum.
   */
  private byte[] datas;
  private GravitySensor gravitySensor;
  /**
   * The sender, roll-watch and record-clock timers. Each is set to null after cancel, so a null
   * check tells whether it is running.
   */
  private Timer timer,turn360Timer,recordTimer;
  private LogicWiFi m_pLogicWiFi = LogicWiFi.getInstance();
  private final static int TIME_UPDATE = 0x123;
  private final static String TAG = "123456";
  
  /**
   * Created on the main thread, so handleMessage runs there; this lets recordTimer's background
   * thread get the recordtime text updated.
   */
  @SuppressLint("HandlerLeak")
  Handler UI_Handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case TIME_UPDATE:
            	  recordtime.setText(recordTime);
              break;
          }
      }
  };

  @BindView(R.id.videoview)lgEyeView video_view;
  @BindView(R.id.d3view)lgEyeView d3view;
  @BindView(R.id.recordtime) TextView recordtime;
  @BindView(R.id.rock01)RockerView rock01;
  @BindView(R.id.rock02)RockerView rock02;
  @BindView(R.id.seek_v1)Seekbar_V seekV1;
  @BindView(R.id.seek_v2)Seekbar_V seekV2;
  @BindView(R.id.seek_h1)Seekbar_H seekH1;
  @BindView(R.id.seek_h2)Seekbar_H seekH2;
  @BindView(R.id.ic_menu) ImageView icMenu;
  @BindView(R.id.ic_hide) ImageView icHide;
  @BindView(R.id.ic_takephoto) ImageView icPhoto;
  @BindView(R.id.ic_video) ImageView icVideo;
  @BindView(R.id.ic_sethigh)ImageView icSetHigh;
  @BindView(R.id.ic_nohead)ImageView icNoheader;
  @BindView(R.id.ic_speed)ImageView icSpeed;
  @BindView(R.id.ic_mode)ImageView icMode;
  @BindView(R.id.ic_return)ImageView icReturn;
  @BindView(R.id.ic_takeoff_landing) ImageView icTakeoffLanding;
  @BindView(R.id.ic_track) ImageView icTrack;
  @BindView(R.id.ic_files) ImageView icFiles;
  @BindView(R.id.ic_roll360) ImageView icRoll360;
  @BindView(R.id.ic_gravity)ImageView icGravity;
  @BindView(R.id.ic_stop)ImageView icStop;
  @BindView(R.id.ic_reste)ImageView icReste;
  @BindView(R.id.ic_back)ImageView icBack;
  @BindView(R.id.ic_help)ImageView icHelp;
  @BindView(R.id.hidetip) LinearLayout hideTip;
  @BindView(R.id.menulayout)LinearLayout menulayout;
  @BindView(R.id.tv_rolltips) TextView tvRolltips;
  @BindView(R.id.filestip)LinearLayout filesTips;
  @BindView(R.id.noheadtip)LinearLayout noheadTip;
  @BindView(R.id.tv_stoptips) TextView tvStoptips;
  @BindView(R.id.offlanding_tips)LinearLayout offlandingTips;
  @BindView(R.id.modetip)LinearLayout modeTips;
  @BindView(R.id.speedtip)LinearLayout speedTips;
  @BindView(R.id.resettip)LinearLayout resetTips;
  @BindView(R.id.rev_ll)LinearLayout mRevll;
  @BindView(R.id.videotip)LinearLayout videoTips;
  @BindView(R.id.phototip)LinearLayout photoTips;
  @BindView(R.id.tracktip)LinearLayout trackTips;
  @BindView(R.id.sethightip)LinearLayout sethighTip;
  @BindView(R.id.tv_takeofftips) TextView tvTakeofftips;
  @BindView(R.id.ic_vr) ImageView mVr;
  @BindView(R.id.ic_rev) ImageView mRev;
  @BindView(R.id.rev_tip_ll)LinearLayout mRevllTip;
  @BindView(R.id.grivitytip)LinearLayout gravityTips;
  @BindView(R.id.gohometip)LinearLayout gohomeTips;
  @BindView(R.id.stop_tips) LinearLayout stopTips;
  @BindView(R.id.roll_tips) LinearLayout rollTips;
  /**
   * Cycles 0, 1, 2 and mirrors the low two bits of datas[10] set by the ic_speed button.
   */
  int speedLevel = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	// Lets this window show over the lock screen and turn the screen on; ButterKnife must bind
	// before initView, which uses the bound views.
	getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	 
	setContentView(R.layout.activity_fly);
	ButterKnife.bind(this);
	initView();
  }

  /**
   * Runs on every resume, so the stream is restarted each time; sendDatas will not start a second
   * sender if one is already running.
   */
  @Override
  protected void onResume() {
	  super.onResume();
	 initLogicLib();
	 initBleDatas();
	 
  }
  private void initLogicLib() {
	 video_view.setEyeAspectFit(false);
	 video_view.setEyeModle(0);
	 Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.fly_bg); 
	 video_view.DrawBitmap(bitmap);
	 video_view.EnableTouches=false;
	 // Registers this activity for the library callbacks (CallbackStream and the others) before
	 // StartPlay(0, 0) begins the stream.
	 m_pLogicWiFi.Interface = this;
	 m_pLogicWiFi.ConnetTimeOut = 500;
     m_pLogicWiFi.RecvTimeOutMs = 4000;
     m_pLogicWiFi.DecodeType = 1;
     m_pLogicWiFi.ListBufferType = 1;
     m_pLogicWiFi.ListCount = 0;
     m_pLogicWiFi.EnableSendData = false; 
     m_pLogicWiFi.AudioPlay = 50;
     m_pLogicWiFi.AudioCapture = false;
     m_pLogicWiFi.AudioRecType = 0; 
     m_pLogicWiFi.AudioPushType = 2;
     m_pLogicWiFi.AutoGetPriv=true; 
     m_pLogicWiFi.EableFlyDbugData=false;   
     m_pLogicWiFi.StartPlay(0, 0); 
  }
  
  /**
   * Allocates the packet only once, so flag bits set in bytes 10 and 11 survive a pause and
   * resume; only bytes 0, 12 and 14 are rewritten here.
   */
  private void initBleDatas(){			
		if(datas == null){ datas = new byte[15]; }
		datas[0]=(byte)0xAA;
		datas[14]=(byte)0xBB;
		datas[12]=(byte)0x00;
		sendDatas();
  } 
  
  /**
   * Starts at most one sender: the first run is immediate, then one every 40 ms, about 25 packets
   * a second. getDatas runs on the timer thread, so each packet carries the controls' positions at
   * send time.
   */
  private void sendDatas(){
	  if(timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					m_pLogicWiFi.SendCtrlData(getDatas(), datas.length);
				}
			}, 0, 40);
		}
  } 
  
  private void stopSendDatas(){
	   if(timer != null) {
			timer.cancel();
			timer = null;
		}
  }
  
  private boolean d3bool = false;
  private int presscount = 0;
  
  /**
   * Fills bytes 2 to 9 from the active input source, then recomputes the checksum, and returns the
   * same shared array each time.
   */
  private byte[] getDatas(){  
	  // While TrackActivity reports its view is active, its bytes 1 to 4 replace all stick and
	  // gravity input, and the seekbar bytes keep their last values.
	  if(TrackActivity.isTrackView){
		  datas[2]=TrackActivity.datas[1];
		  datas[3]=TrackActivity.datas[2];
		  datas[4]=TrackActivity.datas[3];	
		  datas[5]=TrackActivity.datas[4];	
	  }else if(isModeRight){
		  datas[2]=(byte) rock02.getYValue();
		  datas[3]=(byte) rock02.getXValue();
		  if(isGravity){
			  datas[4]=(byte) gravitySensor.getYV();
			  datas[5]=(byte) gravitySensor.getXV();
		  }else{
			  datas[4]=(byte) rock01.getYValue();
			  datas[5]=(byte) rock01.getXValue();
		  }
		  datas[7]=(byte) seekH2.getProgress();
		  datas[8]=(byte) seekV1.getProgress();
		  datas[9]=(byte) seekH1.getProgress();
	  }else{
		  datas[2]=(byte) rock01.getYValue();
		  datas[3]=(byte) rock01.getXValue();
		  if(isGravity){
			  datas[4]=(byte) gravitySensor.getYV();
			  datas[5]=(byte) gravitySensor.getXV();
		  }else{
			  datas[4]=(byte) rock02.getYValue();
			  datas[5]=(byte) rock02.getXValue();
		  }
		  datas[7]=(byte) seekH1.getProgress();
		  datas[8]=(byte) seekV2.getProgress();
		  datas[9]=(byte) seekH2.getProgress();
	  } 		
		
	   // Byte 6 is the constant 32 in every packet.
	   datas[6]=  32;
	   // checksum over bytes 1..12
	   datas[13]=(byte) (datas[1]+datas[2]+datas[3]+datas[4]+datas[5]+datas[6]+datas[7]+datas[8]+datas[9]+datas[10]+datas[11]+datas[12]);
    return datas;
  }
   
  /**
   * Places a view absolutely inside a RelativeLayout by its top-left margins.
   */
  private void setLayoutParams(int x, int y, int w, int h, View view){
	  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
	  params.setMargins(x, y, 0, 0);
	  view.setLayoutParams(params);
  }
  
  /**
   * Sizes each stick as a square of half the screen height, centred in its half of the screen. For
   * a 1920x1080 screen: rockh=540, rocktop=270, rockleft=(960-540)/2=210, and rock02's left is
   * 210+960=1170.
   */
  private void initView(){
	  int x = MyApplication.width;
	  int y = MyApplication.height;
	  int rockh = (int) (MyApplication.height*0.5);
	  int rocktop = (y-rockh)/2;
	  int rockleft = ((x/2)-rockh)/2;
	  setLayoutParams(rockleft, rocktop, rockh, rockh, rock01);
	  setLayoutParams(rockleft+(x/2), rocktop, rockh, rockh, rock02);
	  
	  mVr.setOnClickListener(this);
	  mRev.setOnClickListener(this);
	  
	  icMenu.setOnClickListener(this);
	  icHide.setOnClickListener(this);
	  icFiles.setOnClickListener(this);
	  icPhoto.setOnClickListener(this);
	  icVideo.setOnClickListener(this);
	  icSetHigh.setOnClickListener(this);
	  icGravity.setOnClickListener(this);
	  icNoheader.setOnClickListener(this);
	  icReturn.setOnClickListener(this);
	  icTrack.setOnClickListener(this);
	  icMode.setOnClickListener(this);
	  icReste.setOnClickListener(this);
	  icStop.setOnClickListener(this);
	  icBack.setOnClickListener(this);
	  icHelp.setOnClickListener(this);
	  icRoll360.setOnClickListener(this);
	  icTakeoffLanding.setOnClickListener(this);
	  icSpeed.setOnClickListener(this);
	  // Created once here; openGravity and CloseGravity start and stop it.
	  gravitySensor = new GravitySensor(this);
	  
   }
 
  
  
  /**
   * Polls the library's recording time every 500 ms on a timer thread and hands the formatted text
   * to UI_Handler, because views may only be changed on the main thread.
   */
  private void StartTimerTask(){
	    recordTimer=new Timer();
		recordTimer.schedule(new TimerTask() {
			public void run() {
			long tCount = m_pLogicWiFi.RecordTimes();	
			recordTime = lgformatTime(tCount);
			UI_Handler.sendEmptyMessage(TIME_UPDATE);
			}
		}, 0, 500);		
  }
  
  private void StopTimerTask(){
	  if(recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
	    }
  }
  
  /**
   * Formats milliseconds as mm:ss, zero-padding each part. For example, 125000 ms gives s=5 and
   * m=2, so "02:05". Minutes never wrap into hours: 3600000 ms gives "60:00".
   */
  public String lgformatTime(long msTime){
	  long s = msTime / 1000 %  60;
	  long m = msTime / 1000 /  60;
	  String r = "";
	  if (m < 10) r += "0";
	  r += m;
	  r += ":";
		
	  if (s < 10) r += "0";
	  r += s;		
	  return r;
  }  
  
  
/**
 * click event
 */
  int recordstatus = -1;
  
  /**
   * True while the sticks, seekbars and action buttons are hidden by ic_hide.
   */
  private boolean hideBoolean = false;
  
  /**
   * Most cases change bits in datas, which the next 40 ms packet carries; the rest change only the
   * UI or open other screens.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
	case R.id.ic_takeoff_landing:
		if(!isTakeon){
			takeOn();
		}else{
			takeOff();
		}
	break;
	case R.id.ic_menu:
		isMenuOpen = !isMenuOpen;
		// The tips row is shown with the menu only when help tips are on.
		if(isMenuOpen){
			if(isTipsOpen){mRevllTip.setVisibility(View.VISIBLE);}
			icMenu.setBackgroundResource(R.drawable.closestat_icon_sel);			
			mRevll.setVisibility(View.VISIBLE);
		}else{
			if(isTipsOpen){mRevllTip.setVisibility(View.GONE);}
			mRevll.setVisibility(View.GONE);
			icMenu.setBackgroundResource(R.drawable.closestat_icon);
		}	
	break;
	case R.id.ic_rev:
		if(m_pLogicWiFi.IsCtrlPrivilege()&&(m_pLogicWiFi.Protocol() >= 3)){
			 // Sends a one-entry parameter list, the key from getStMirrorImgKId with value 0x06,
			 // through SetParameters.
			 ArrayList<LogicWiFi.lgRecvInFo> ParArray = new ArrayList<LogicWiFi.lgRecvInFo>();
	    	 byte[] value= {0x06};
	    	 ParArray.add(m_pLogicWiFi.new lgRecvInFo(m_pLogicWiFi.getStMirrorImgKId(), value));
			 m_pLogicWiFi.SetParameters(ParArray);
			 ParArray.clear();
		}else{
			ArrayList<LogicWiFi.lgRecvInFo> ParArray = new ArrayList<LogicWiFi.lgRecvInFo>();
	        byte[] value= {0x06};
	        ParArray.add(m_pLogicWiFi.new lgRecvInFo(m_pLogicWiFi.getStMirrorImgKId(), value));
	        m_pLogicWiFi.SetParameters(ParArray);
			ParArray.clear();
		}
	break;
	case R.id.ic_vr:
		d3bool = !d3bool;
		// VR mode halves video_view's width and places d3view in the right half; CallbackStream
		// draws each frame into both views.
		if(d3bool){
			video_view.getLayoutParams().width = MyApplication.width/2;
			d3view.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams d3 = new RelativeLayout.LayoutParams(MyApplication.width/2, RelativeLayout.LayoutParams.MATCH_PARENT);
			d3.setMargins(MyApplication.width/2, 0, 0,0);
			d3view.setLayoutParams(d3);
			mVr.setImageResource(R.drawable.vr_sel);
			
		}else{
			video_view.getLayoutParams().width = MyApplication.width;
			d3view.setVisibility(View.GONE);
			mVr.setImageResource(R.drawable.vr_nor);
		}
	break;
	case R.id.ic_track:
		// Gravity is turned off before the track screen opens, since getDatas ignores sticks and
		// gravity while the track view is active.
		if(isGravity){
			 CloseGravity();
	   }
		startActivity(new Intent(this, TrackActivity.class));
	break;
	case R.id.ic_reste:
		seekResete();
	break;
	case R.id.ic_nohead:
		
		// Toggles bit 0x10 of byte 10. ~0x10 clears only that bit and keeps the rest.
		if(!isNoheader){
			isNoheader = true;
			datas[10] |= 0x10;
			icNoheader.setBackgroundResource(R.drawable.icon02_pre);
		}else{
			isNoheader = false;
			datas[10] &= ~0x10;
			icNoheader.setBackgroundResource(R.drawable.icon02);
		}
			
	break;
	case R.id.ic_takephoto: //takphoto

		// Acts only when IsConnect reports a positive value; the file name is the current time
		// formatted by FileManageSys.y_sformat.
		if(m_pLogicWiFi.IsConnect()>0){
		    Date pdate = new Date();
			String ptime = FileManageSys.y_sformat.format(pdate);
			String photoName = FileManageSys.get_snapshot_path()+ptime+".jpg";
			m_pLogicWiFi.CapturePhoto(photoName, 0x780, 0x438);
			Toast.makeText(this, "Take photo success", Toast.LENGTH_SHORT).show();
		} 
	break;
	case R.id.ic_video: //record video
		// A RecordState of 0 starts a recording, anything else stops it. The video and its
		// thumbnail share one timestamp base name. The UI switches to recording only when
		// StartRecord returns 0.
		if(m_pLogicWiFi.RecordState() == 0) 
		{    
	        Date date = new Date();
		    String time = FileManageSys.y_sformat.format(date);
		    name = FileManageSys.get_record_path() + time + ".mp4";
		    String thum = FileManageSys.get_record_path() + time + ".jpg"; 
		    if(m_pLogicWiFi.IsConnect() > 0){ 
		    	 recordstatus = m_pLogicWiFi.StartRecord(true, name);  
		       if(recordstatus == 0){ 
			       m_pLogicWiFi.CapturePhoto(thum, 0, 0); 
			       icVideo.setImageResource(R.drawable.video_sel);
			       recordtime.setVisibility(View.VISIBLE);
			       StartTimerTask();
		    	}
		    }
	    }else{
			// Resets the on-screen clock to "00:00" and stops polling the recording time.
			m_pLogicWiFi.StopRecord();
			icVideo.setImageResource(R.drawable.video_nor);
			recordtime.setVisibility(View.GONE);
   	       recordtime.setText("00:00");
		   StopTimerTask();
	    }
	break;
	case R.id.ic_files:
		startActivity(new Intent(FlyActivity.this,FilesActivity.class));
	break;
	case R.id.ic_gravity:
		if(!isGravity){
			openGravity();
		}else{
			CloseGravity();
	    }
	break;
	case R.id.ic_return:
		// Pulses bit 0x20 for 1000 ms; 0xDF then clears only that bit. At one packet per 40 ms,
		// about 25 packets carry it. The Handler is made on the main thread, so the clear runs
		// there.
		datas[10] |= 0x20;
		icReturn.setBackgroundResource(R.drawable.icon03_pre);
		new Handler().postDelayed(new Runnable(){    
		    public void run() { 
		    	 icReturn.setBackgroundResource(R.drawable.icon03);
		         datas[10] &= 0xDF;	       
		    } 
		 }, 1000);	
		
	break;
	case R.id.ic_mode:
		if(!isModeRight){
			openRightMode();
		}else{
			closeRightMode();
		}	
	break;	
	case R.id.ic_speed:
		// Clears the two low bits, then sets the next level: 0 to 1 (0x01), 1 to 2 (0x02), and 2
		// back to 0 (0x00). For example, at level 1 with datas[10]=0x11: 0x11&0xFC=0x10, then
		// |0x02=0x12.
		datas[10] &= 0xFC;
		
		if(speedLevel==2){	
			datas[10] |= 0x00;
			icSpeed.setBackgroundResource(R.drawable.ic_sp30);
			speedLevel = 0;
		}else if(speedLevel==0){ 	
			datas[10] |= 0x01;		
			icSpeed.setBackgroundResource(R.drawable.ic_sp60);
			speedLevel = 1;
		}else if(speedLevel==1){	
			datas[10] |= 0x02;
			icSpeed.setBackgroundResource(R.drawable.ic_sp100);
			speedLevel = 2;
		}
	break;	
	case R.id.ic_sethigh:
		// One-second pulse of bit 0x04 in byte 10; 0xFB clears only that bit.
		datas[10] |= 0x04;
		icSetHigh.setBackgroundResource(R.drawable.sethight_sel);
		new Handler().postDelayed(new Runnable(){    
		    public void run() { 
		         datas[10] &= 0xFB;
		         icSetHigh.setBackgroundResource(R.drawable.sethight_nor);
		    } 
		 }, 1000);	
	break;
	case R.id.ic_hide:
		hideBoolean = !hideBoolean;
		if(hideBoolean){
			// Tips are closed before hiding, so no tip stays visible without its control.
			if(isTipsOpen){ closeTips(); }
			
			hideAllView();
			icHide.setBackgroundResource(R.drawable.hide_sel);
		}else{
			visibleAllView();
			icHide.setBackgroundResource(R.drawable.hide_nor);
		}
	break;
	case R.id.ic_back:
		this.finish();
	break;
	case R.id.ic_stop:
		stoped();
	break;
	case R.id.ic_roll360:
		// Pressing again before the 2500 ms auto-stop ends the roll early through closeTurn360.
		rollBool = !rollBool;		
		if(rollBool){
			icRoll360.setBackgroundResource(R.drawable.ic_roll360_pre);			
			takeRoll360();
		}else{
			icRoll360.setBackgroundResource(R.drawable.ic_roll360);
			closeTurn360();
		}
	break;
	case R.id.ic_help:	
		if(!isTipsOpen){ openTips(); }else{ closeTips(); }
	break;
	default:
	break;
	  }
  }

  /**
   * Sets bit 0x08 of byte 10. Every 80 ms a watcher clears it once byte 3 or 4, read unsigned,
   * leaves 30..100. For example, a byte of -106 reads as 150 through &0xFF, which is over 100, so
   * the bit is cleared. stop360Runnable ends everything after 2500 ms.
   */
  private void takeRoll360(){
	  icRoll360.setBackgroundResource(R.drawable.ic_roll360_pre);
	  datas[10] |= 0x08;
	  turn360Timer =  new Timer();	
	  turn360Timer.schedule(new TimerTask() {
	  public void run() {
		  
		  if((datas[3]&0xFF)>100||(datas[3]&0xFF)<30){
			  	datas[10] &= 0xF7;
		  }
		  if((datas[4]&0xFF)>100||(datas[4]&0xFF)<30){
			  	datas[10] &= 0xF7;
		  }
	   }
	 }, 0, 80);
	 // Kept in a field so closeTurn360 can cancel the pending 2500 ms stop.
	 turn360Handler = new Handler();
	 turn360Handler.postDelayed(stop360Runnable, 2500);
  }
  
  private Handler turn360Handler;
  /**
   * Auto-stop for the roll: clears the flag and bit 0x08, cancels the watcher, and restores the
   * icon on the UI thread.
   */
  Runnable stop360Runnable = new Runnable(){
    @Override
    public void run() {
    	rollBool = false;
    	datas[10] &= 0xF7;
		if(turn360Timer!=null){
			turn360Timer.cancel();
			turn360Timer = null;
		}
		runOnUiThread(new Runnable() {
			@Override
	        public void run() {
		    	icRoll360.setBackgroundResource(R.drawable.ic_roll360);
			}
		});
    }
  };
  
  /**
   * Manual or onDestroy stop. It removes the pending stop360Runnable and cancels the watcher, so
   * neither can act after the roll is turned off.
   */
  private void closeTurn360(){
	    	datas[10] &= 0xF7;	       
	    	runOnUiThread(new Runnable() {
				@Override
		        public void run() {
			    	icRoll360.setBackgroundResource(R.drawable.ic_roll360);
				}
			});
	    	if(turn360Handler!=null && stop360Runnable !=null){turn360Handler.removeCallbacks(stop360Runnable);}
			if(turn360Timer!=null){
				turn360Timer.cancel();
				turn360Timer = null;
			}
  }
  
  /**
   * True from takeOn until takeOff, and chooses which of the two ic_takeoff_landing acts on.
   */
  private boolean isTakeon = false;

  private boolean isNoheader = false;
  
 /**
  * One-second pulse of bit 0x80 in byte 10; 0x7F clears only that bit. Also resets isTakeon and,
  * when tips are open, the tip text.
  */
 private void takeOff(){
	 icTakeoffLanding.setImageResource(R.drawable.takeoff_nor);
	 if(isTipsOpen){
		 tvTakeofftips.setText(R.string.off);
	 }
	 datas[10] |= 0x80;
	 isTakeon = false;
	 new Handler().postDelayed(new Runnable(){    
	    public void run() { 
	         datas[10] &= 0x7F;
	    } 
	 }, 1000);	
 }
 
 /**
  * One-second pulse of bit 0x40 in byte 10; 0xBF clears only that bit.
  */
 private void takeOn(){	
	if(isTipsOpen){
		 tvTakeofftips.setText(R.string.langing);
	 }	
	icTakeoffLanding.setImageResource(R.drawable.landing_nor);
	datas[10] |= 0x40;
	isTakeon = true;
	new Handler().postDelayed(new Runnable(){    
	    public void run() { 
	         datas[10] &= 0xBF;
	    } 
	 }, 1000);	
 }
  
  /**
   * Pulses bit 0x04 of byte 11 for 1000 ms, then calls takeOff, which starts a further one-second
   * pulse of bit 0x80 in byte 10. The sequence spans about two seconds.
   */
  private void stoped(){
	  datas[11] |= 0x04;
	  icStop.setBackgroundResource(R.drawable.iocn07_pre);
	  new Handler().postDelayed(new Runnable(){    
		    public void run() { 
		    	takeOff();
		    	datas[11] &= 0xFB;
		        icStop.setBackgroundResource(R.drawable.icon07);
		    } 
		 }, 1000);	
  }
  
  /**
   * Pulses bit 0x02 of byte 11 for 1000 ms and sets all four bars to 32, the same value byte 6
   * always carries; the next packet already holds the new bar values.
   */
  private void seekResete(){
	  datas[11] |= 0x02;
	  seekH1.setProgress(32);
	  seekH2.setProgress(32);
	  seekV1.setProgress(32);
	  seekV2.setProgress(32);
	  icReste.setBackgroundResource(R.drawable.icon06_pre);	  
	  new Handler().postDelayed(new Runnable(){    
		    public void run() { 
		        datas[11] &= 0xFD;
		        icReste.setBackgroundResource(R.drawable.icon06);
		    } 
		 }, 1000);	
  }
  
  /**
   * Swaps bar progress so bytes 7 to 9 keep their values across the switch. For example, in right
   * mode with seekH2=50, seekV1=40 and seekH1=20, the bytes are 50, 40 and 20. After the swap,
   * seekH1=50, seekV2=40 and seekH2=20, and left mode reads the same 50, 40 and 20.
   */
  private void closeRightMode(){
	  isModeRight = false;
	  // Restarting gravity rebinds the sensor to the stick whose bytes it replaces in the new
	  // mode.
	  if(isGravity){
		   CloseGravity();
		   openGravity();
	  }
	  icMode.setBackgroundResource(R.drawable.icon05);
	  int progressv = seekV1.getProgress();
	  int progressh = seekH2.getProgress();
	  seekH2.setProgress(seekH1.getProgress());
	  seekH1.setProgress(progressh);
	  seekV1.setVisibility(View.GONE);
	  seekV2.setProgress(progressv);
	  seekV2.setVisibility(View.VISIBLE);	  
  }

  /**
   * The mirror of closeRightMode: moves seekV2 and the horizontal values so right mode's mapping
   * in getDatas gives the same bytes 7 to 9.
   */
  private void openRightMode(){
	  isModeRight = true;
	  if(isGravity){
		   CloseGravity();
		   openGravity();
	  }
	  icMode.setBackgroundResource(R.drawable.icon05_pre);
	  int progressv = seekV2.getProgress();
	  int progressh = seekH1.getProgress();
	  seekH1.setProgress(seekH2.getProgress());
	  seekH2.setProgress(progressh);
	  seekV2.setVisibility(View.GONE);
	  seekV1.setProgress(progressv);
	  seekV1.setVisibility(View.VISIBLE);
  }
  
  /**
   * After this, getDatas takes bytes 4 and 5 from the stick again.
   */
  private void CloseGravity(){
	  isGravity = false;
	  gravitySensor.endGravity();
	  icGravity.setBackgroundResource(R.drawable.icon01);
  }
  
  /**
   * Binds the sensor to rock02 in left mode and rock01 in right mode, which are the sticks whose
   * bytes 4 and 5 gravity replaces in getDatas.
   */
  private void openGravity(){
	  isGravity = true;
	  if(isModeRight){
		  gravitySensor.startGravity(rock01);
	  }else{
		  gravitySensor.startGravity(rock02);
	  }
	  icGravity.setBackgroundResource(R.drawable.icon01_pre);
  }
  
  /**
   * mRevllTip is only touched while the menu is open; when the menu is closed, ic_menu manages it.
   */
  private void closeTips(){
	  if(isMenuOpen){ mRevllTip.setVisibility(View.GONE); }
	  photoTips.setVisibility(View.GONE);
	  videoTips.setVisibility(View.GONE);
	  filesTips.setVisibility(View.GONE);
	  gravityTips.setVisibility(View.GONE);
	  trackTips.setVisibility(View.GONE);
	  gohomeTips.setVisibility(View.GONE);
	  modeTips.setVisibility(View.GONE);
	  resetTips.setVisibility(View.GONE);
	  speedTips.setVisibility(View.GONE);
	  noheadTip.setVisibility(View.GONE);
	  sethighTip.setVisibility(View.GONE);
	  hideTip.setVisibility(View.GONE);
	  offlandingTips.setVisibility(View.GONE);
	  stopTips.setVisibility(View.GONE);
	  rollTips.setVisibility(View.GONE);
	  isTipsOpen = false;
	  icHelp.setBackgroundResource(R.drawable.help_icon);
  }
  
  private void openTips(){
	  isTipsOpen = true;
	   if(isMenuOpen){ mRevllTip.setVisibility(View.VISIBLE); }
	  photoTips.setVisibility(View.VISIBLE);
	  videoTips.setVisibility(View.VISIBLE);
	  filesTips.setVisibility(View.VISIBLE);
	  gravityTips.setVisibility(View.VISIBLE);
	  trackTips.setVisibility(View.VISIBLE);
	  gohomeTips.setVisibility(View.VISIBLE);
	  modeTips.setVisibility(View.VISIBLE);
	  resetTips.setVisibility(View.VISIBLE);
	  speedTips.setVisibility(View.VISIBLE);
	  noheadTip.setVisibility(View.VISIBLE);
	  sethighTip.setVisibility(View.VISIBLE);
	  hideTip.setVisibility(View.VISIBLE);
	  offlandingTips.setVisibility(View.VISIBLE);
	  stopTips.setVisibility(View.VISIBLE);
	  rollTips.setVisibility(View.VISIBLE);
	  icHelp.setBackgroundResource(R.drawable.help_icon_pre);
  }
  
  /**
   * Hides the sticks, seekbars and several buttons. getDatas still reads the hidden sticks'
   * values.
   */
  private void hideAllView(){
	  if(isMenuOpen){ mRevll.setVisibility(View.GONE); }
	  icRoll360.setVisibility(View.GONE);
	  rock01.setVisibility(View.GONE);
	  rock02.setVisibility(View.GONE);
	  icStop.setVisibility(View.GONE);
	  icHelp.setVisibility(View.GONE);
	  icTakeoffLanding.setVisibility(View.GONE); 
	  seekV1.setVisibility(View.GONE);
	  seekV2.setVisibility(View.GONE);
	  seekH1.setVisibility(View.GONE);
	  seekH2.setVisibility(View.GONE);
	  
  }
  
  /**
   * After showing all four bars, hides the vertical bar the current mode does not use: seekV2 in
   * right mode, seekV1 in left mode.
   */
  private void visibleAllView(){
	  if(isMenuOpen){ mRevll.setVisibility(View.VISIBLE); }
	  rock01.setVisibility(View.VISIBLE);
	  rock02.setVisibility(View.VISIBLE);
	  icStop.setVisibility(View.VISIBLE);
	  icHelp.setVisibility(View.VISIBLE);
	  icTrack.setVisibility(View.VISIBLE);
	  icRoll360.setVisibility(View.VISIBLE);
	  icNoheader.setVisibility(View.VISIBLE);
	  icTakeoffLanding.setVisibility(View.VISIBLE); 
	  seekV1.setVisibility(View.VISIBLE);
	  seekV2.setVisibility(View.VISIBLE);
	  seekH1.setVisibility(View.VISIBLE);
	  seekH2.setVisibility(View.VISIBLE);
	  if(isModeRight){
		  seekV2.setVisibility(View.GONE);
	  }else{
		  seekV1.setVisibility(View.GONE);
	  }
  }
 
  /**
   * Stops the gravity sensor, the sender, the record clock and the roll watcher, then ends any
   * recording before stopping playback.
   */
  @Override
  protected void onDestroy() {
	if(isGravity){ CloseGravity(); }
	stopSendDatas();
	StopTimerTask();
	if(turn360Timer != null){ closeTurn360(); }
	if(m_pLogicWiFi.RecordState() != 0){ m_pLogicWiFi.StopRecord(); }
    m_pLogicWiFi.StopPlay();
    super.onDestroy();
  }
  /**
   * The SD card, broadcast, connection, parameter, H.264 and capture callbacks are left empty; of
   * the callbacks shown, only CallbackStream acts.
   */
  @Override
  public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo SCSInFo) {
	  
  }
  @Override
  public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo InFo) {
	  
  }
  @Override
  public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState ScdlStatus) {
	  
  }
  @Override
  public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo FileNodeArray) {
	  
  }
  @Override
  public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo bInFo) {
	  
  }
  @Override
  public void CallbackConnectState(int status) {
	  
  }
  @Override
  public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {
	  
  }
  /**
   * Draws only frames with StreamFormat 0, as YUV, into both video_view and d3view; other formats
   * are ignored.
   */
  @Override
  public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
	  if(InFo.StreamFormat==0){
		  if(video_view!=null){
			  video_view.setVisibility(View.VISIBLE);
			  video_view.DrawYUV(InFo, FrameBuf);
			  d3view.DrawYUV(InFo, FrameBuf);
		  }
	  }	  
  }
  @Override
  public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo InFo, byte[] Data) {
	  
  }
  @Override
  public void CallbackCapturePhoto(String path) {
	  
  }
  

}
