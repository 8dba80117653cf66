/*
 * Wraps a native drone WiFi video library behind one Java object. A static initializer loads the
 * library, and then the single instance's constructor initializes it and sets the local id. Apps
 * call the native methods for playback, parameters, SD card, recording and status. The native
 * layer reports back through the private lgCallback methods. Each callback wraps its data in a
 * Message tagged with one of the LgWiFi_ITF codes and posts it to a Handler on the main looper.
 * That Handler casts msg.obj back and forwards it to whatever LogicWiFiInterface is stored in
 * Interface when the message is delivered. Static helpers save views, bitmaps and byte arrays to
 * files, and format byte arrays for the log.
 */
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * logic的无人机WiFi库接口
 */
public class LogicWiFi {
    //加载本地库
    static {
        // Runs before SingleClass is created, because static initializers execute in textual
        // order, so the library is bound before the constructor's native calls. A failed load is
        // only logged; any later native call then has no implementation to bind to and throws
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("logicWiFiLib");
        } catch (UnsatisfiedLinkError e) {
            Log.e("lgError", "Can not load liblogicWifiLib.so");
        }
    }

    //单例模式，保证Java调用前，Native已经加载初始化完成
    private static final LogicWiFi SingleClass = new LogicWiFi();
    public native int InitLogicWiFi(int IsRecv, int[] logicWiFiLibId);  //初始化Wifi，传入一个Id来区分是发还是是收  是否自动检测地面发射还是直接接收 , 输出一个Id来区分是哪个实例
    public native void ReleaseLogicWiFi();//释放库资源
    public native void SetSelfId(byte Id); //设置自己的Id，切记为Id请小于0xf0 ， 为了让解码库识别
    public native void StartPlay(int DecodeType, int listBuffCount);  //开始播放视频  输入解码类型，显示队列个数
    public native void StopPlay(); //停止Wifi库资源， 并且保证不要在回调函数里面使用
    public native void RestartPlay();//重新建立视频播放资源，比如更换传入的窗口ID
    public native byte IsConnect(); //判断是否连接，目前只是判断用户命令通道是否联通

    public native int ResetDefaultsSetting(); //恢复默认参数设置, WiFi图传部分。。
    /**
     * The Kid getters from here down to getWiFiAllNameKId return the native key numbers. These are
     * the values placed in the int array given to GetParameters and in lgRecvInFo.KeyId, and they
     * are the KeyId printed by lgCallbackParameters.
     */
    public native int getBoardIDKId();      //当前无人机ID号   只读参数
    public native int getBoardTypeKId();    //当前无人机芯片类型   只读参数    0-未知类型   1-逻辑时代其它型号   2-联动1代，3-联动2代，4-3代...
    public native int getBoardVersionKId(); //当前无人机版本号,程序版本号   只读参数
    public native int getSerialNFCDataKid(); //返回遥控器传回的验证序列信息
    public native int getStWiFiNameKId();       //发射WiFi名设置，  字符串类型，输入最终的SSID名字，本库不做拼接处理
    public native int getStWiFiPassWordKId();   //发射WiFi密码设置，长度为0表示设置成无密码的    字符串类型
    public native int getStResolutionKId();     //图像分辨率设置   Uint32类型    1-HVGA，2-VGA，3-SVGA，4-720P,  5-1080P
    public native int getStContrastsKId();      //图像对比度  int类型   -4~4
    public native int getStBrightnessKId();     //图像亮度    int类型   -4~4
    public native int getStSaturationKId();     //图像饱和度  int类型   -4~4
    public native int getStSharpnessKId();      //图像锐度    int类型
    public native int getStMirrorImgKId();      //图像镜像    Uint32类型    0为不做镜像，1为水平镜像，2为垂直镜像, 3为水平+垂直镜像
    public native int getStBitRateKId();        //发射码率设置   int类型 (例如1000单位Kbps) 范围依据不同的分辨率有不同的范围

    public native int getSdCmdFormatKId();            //Sd卡 格式化  bool类型
    public native int getSdCmdFileCoverKId();         //Sd卡 文件循环录像     int类型  0-关闭   1-分段循环录像
    public native int getSdCmdSubsectionKId();        //Sd卡 录像分段时间  int类型   0为不分段
    public native int getSdCmdFileFormatKId();        //Sd卡  文件格式  Uint32类型   0-3GP格式  1-MP4格式
    public native int getSdCmdFileDeleteKId();        //Sd卡  删除某个文件的数据类型  Buf类型
    public native int getSdCmdCleanKId();             //Sd卡  清空指定文件下的全部文件  Uint32类型   0-录像文件夹中全部文件   1-图片文件夹全部文件  2-LG公式定位下的的所有文件

    public native int getSetToAppRecordKId();         //在报头中spare1里面的另一个设置给APP端信息......请前3个字节传设置的参数
    public native int getSetToAppPhtotKId();          //在报头中spare1里面的另一个设置给APP端信息......只需要传0x05 即可...其它不关注
    public native int getSetToAppFlyDbugDataKId();    //在报头中spare1里面的另一个设置给APP端信息......1为发送调试数据,  0为关闭发送调试数据
    public native int getSetToAppDbugDataKId();       //在报头中spare1里面的另一个设置给APP端信息......当关闭时其它字段无效
    public native int setRecvBroadcast(boolean IsActi); //开启或关闭广播接收
    public native int getRecvBroadcastStatus();         //广播接收状态

    public native int getWiFiNameKId();         // Wifi名字设置，字符串类型，输入最终字符串, 用户名密码模式的用户名， 长度为0则关闭用户名和密码访问模式
    public native int getWiFiPassWordKId();     // Wifi密码设置，字符串类型，用户名密码模式的密码
    public native int getWiFiModeKId();          //WiFi模式      无人机上暂时不支持的...
    public native int getWiFiChannelKId();       //WiFi信道      0为自动   无人机上暂时不支持的...
    public native int getWiFiPowerKId();         //WiFi功率      0为自动   无人机上暂时不支持的...
    public native int getWiFiAllNameKId();       //无人机WiFi名字全部  字符串类型  参数可读可写.传入字符串列表可以设置 WiFi名字拼接所需要的字符串列表

    public native int lgSetPrivilege(boolean IsCtrl); //设置库发射控制权限  true为抢占   false为放权
    public native boolean IsCtrlPrivilege(); //判断是否为用户控制权，返回值为 true 为用户有权控制，  false 为用户无权控制
    public native boolean IsFreePrivilege(); //无人机是否允许抢占控制权
    public native int GetParameters(int[] ParmKeys);//获取设置， 输入参数为KeyId队列
    /**
     * lgRecvInFo is a non-static inner class, so each list entry must be built through a LogicWiFi
     * instance, for example getInstance().new lgRecvInFo(key, bytes).
     */
    public native int SetParameters(ArrayList<lgRecvInFo> ParmKeys);// 设置设置 ， 传入参数列表     返回0成功，负数则为错误
    public native int SendCtrlData(byte[] Data, int len); //发送普通控制数据   给无人机, 返回0为发送请求成功  其它为错误

    public native String LibVersion();           //返回库版本号
    public native int LibMainID();               //库实例ID号
    public native int BoardID();                 //当前无人机ID号
    public native int BoardVersion();            //当前无人机版本号
    public native char BoardIcType();            //当前无人机芯片ID    0：无法获得，库版本太低或者无人机没有上电  1: 逻辑时代WiFi型号
    public native byte Protocol();               //当前无人机协议版本  (0或者负数为错误)
    public native int BoardMainID();             //返回无人机真实ID   错误返回为负数
    public native char BoardMaxResolution();     //查询无人机最大分辨率， 返回0为无法查询, 对应关系为对应枚举值，比如为3则为SVGA
    public native boolean IsMjxBoard();          //是否为魔镜型无人机
    public native boolean BoardSdCarIsOnLine();  //是否连接有SD卡并初始化完成
    public native boolean BoardIsSupportSdCar(); //无人机控制协议下是否支持SD卡功能
    public native boolean BoardIsSupportAudioRec(); //无人机是否支持音频录制功能

    public native int GetSdCarPathInfo(int LoadType); //发送获取Sd卡录像和抓拍图片的 文件节点信息 , 返回0为发送请求成功  其它为错误   LoadType意义为： 0为录像， 1为图片， 2为定位
    public native byte SdCarPathNewPro();                 //Sd卡文件节点程序是否为新的程序
    public native int SetSdCarFileIsCover(boolean Iscover); //设置文件循环覆盖模式
    public native int SetSdCarFileFormat(int Format, String Parm); //设置文件命名格式  0为现在的3TP，  1为mp4，  Parm字符串内容为分辨率，比如640x480，1280x720  其它为未知
    public native int SetSdCarRecorSubsection(int Minute); //设置文件分段时间长度
    public native int SetSdCarPanoramaAngle(int Angle);   //设置全景相机角度
    public native int DeleteSdCarFile(String FileList); //删除Sd卡文件
    public native int CleanSdFilePath(int PathType); //清空指定文件下的全部文件
    public native int SdCarGeneralPhoto(int Type); //请求机载拍照     用的是一般拍照

    public native int SdCarRecordThumbnail(String LgPath); //获取无人机录像文件的图片    输入为  #0/0/0/0/ 这种格式
    public native int StartSdCarRecord();  //开始录像
    public native int StopSdCarRecord();   //停止录像

    public native int SdCarFileDownloadStart(String LgPath);   //开始Sd卡文件下载
    public native int SdCarFileDownloadPause();    //暂停Sd卡文件下载
    public native int SdCarFileDownloadStop();     //取消Sd卡文件下载
    public native int SdCarFileDownloadStartOfs(String LgPath,long Ofs);   //从指定偏移开始Sd卡文件下载
    public native int SdCarFileDownloadContinue(String LgPath,long Ofs);   //继续Sd卡文件下载

    public native int SdCarVODStart(String LgPath);        //开始Sd卡文件播放
    public native int SdCarVODSeek(long PlayMs);              //Sd卡文件播放位置
    public native int SdCarVODContinue();          //Sd卡文件继续播放
    public native int SdCarVODPause();             //Sd卡文件暂停播放
    public native int SdCarVODStop();              //停止Sd卡文件播放
    public native int SdCarFormat();              //Sd卡格式化

    public native int GetSdCarBasicInfo();    // 请求获取Sd卡容量信息
    public native boolean SdOnLine();                             //Sd卡是否在线
    public native boolean SdCover();                              //Sd卡文件是否循环录像
    public native boolean SdIsFull();                             //Sd卡是否满载
    public native int SdRecTimeS();                               //Sd卡单个分段时间(0为不分段)  单位为秒
    public native int RecordState();                              //录像状态
    public native int PushState();                                //推流状态
    public native boolean SdRecing();                             //是否正在录像
    public native int CurPlayListCount();                         //当前播放链表个数
    public native int WiFiAudioState();                                 //返回WiFi接收到的音频状态   0为停止，1为播放，2为继续
    public native long RecordTimes();                                    //获取录像时间 MS
    public native long PushTimeMs();                                     //推流时间
    public native int VideoWidth();                                      //视频源码流宽
    public native int VideoHeight();                                     //视频源码流高
    public native int Streambps(int type);                               //返回码率字节率，字节个数     type为 0-返回会话字节率  1-Tcp测试字节率  2-Asi链路测试大小

    public native int StartRecord(boolean renewal, String OutFile);   //开始本地录像  , 并且添加后缀OutFile
    public native int StopRecord();    //停止本地录像
    public native int StartPushUrl(String Url);       //推流起始
    public native void StopPushUrl(); //推流停止
    public native int CapturePhoto(String ForMat,int Scale,int Count);     //视频解码单帧图片
    public native int SendEncryptinCtrlData(byte[] Data);      //发送加密控制传输命令


    public native int GopSize();     //设置的关键帧间隔
    public native int ForCedIframeCount();            //返回当前请求到的关键帧个数
    public native int PlayFps();                      //视频播放帧率
    public native int StreamFps();                    //图传送端的帧率
    public native int AudioFps();                    //音频帧率   近似值
    public native long VRecvBgCont();                    //视频接收到的字节计数
    public native long VMissBgCont();                    //视频丢失的字节计数
    public native long ARecvBgCont();                    //音频接收到的字节计数
    public native long AMissBgCont();                    //音频丢失的字节计数
    public native long FrameIntervalTime();              //每帧之间间隔时间

    /**
     * Read by lgHandler on the main thread when each message is delivered, not when it is posted.
     * While it is null, every dequeued callback message is discarded without effect.
     */
    public LogicWiFiInterface Interface = null;

    /**
     * Message.what codes shared by the lgCallback methods and the switch in lgHandler, so each
     * value must stay distinct. They can serve as case labels because they are final fields
     * initialized with constants.
     */
    public final int LgWiFi_ITF_SdCarState = 0;
    public final int LgWiFi_ITF_SdCarBasicInFo = 0x01;
    public final int LgWiFi_ITF_SdCarDlState = 0x02;
    public final int LgWiFi_ITF_SdCarFileInFo = 0x03;
    public final int LgWiFi_ITF_BroadcastInFo = 0x04;
    public final int LgWiFi_ITF_ConnectState = 0x05;
    public final int LgWiFi_ITF_Parameters = 0x06;
    public final int LgWiFi_ITF_Stream = 0x07;
    public final int LgWiFi_ITF_CapturePhoto = 0x08;
    public final int LgWiFi_ITF_H264Stream = 0x09;

    public final byte LgWiFi_Resolution_HVGA = 0x01;
    public final byte LgWiFi_Resolution_VGA = 0x02;
    public final byte LgWiFi_Resolution_SVGA = 0x03;
    public final byte LgWiFi_Resolution_720P = 0x04;
    public final byte LgWiFi_Resolution_1080P = 0x05;


    /**
     * Implemented by the app; lgHandler invokes every method on the main thread, so slow work in
     * one callback delays the later queued callbacks and the UI.
     */
    public interface LogicWiFiInterface {
        void CallbackStream(lgFrameInFo InFo, byte[] FrameBuf);//回调流帧信息
        void CallbackParameters(lgRecvInFo[] lgRecvInFo);        //回调全部的参数设置信息
        void CallbackConnectState(int Statue);                   //连接状态回调
        void CallbackBroadcastInFo(lgBroadcastInFo BroadcastInFo);//回调广播信息
        void CallbackSdCarFileInFo(lgSdCarFileInFo FileList);                      //回调获取文件节点状态
        void CallbackSdCarDlState(lgSdCarDlState DlState);                      //回调Sd卡下载状态
        void CallbackSdCarState(lgSdCarStatusInFo InFo);           //回调Sd卡运行状态
        void CallbackSdCarBasicInFo(lgSdCarBasicInFo BasicInFo);                   //回调Sd卡基本信息
        void CallbackCapturePhoto(String Path);                   //完成一张图片截屏
        void CallbackH264Stream(lgH264StreamInFo InFo, byte[] DataBuf);   //回调264流帧
    }

    /**
     * Like the other inner classes here, this is non-static, so every instance holds a reference
     * to the enclosing LogicWiFi and can only be created through one.
     */
    public class lgRecvInFo
    {
        /**
         * Sets only KeyId and Data; Type keeps its default of 0 unless assigned afterwards.
         */
        public lgRecvInFo(int KeyId,byte[] Data){this.KeyId = KeyId;this.Data = Data;}

        public int KeyId;
        public byte[] Data;
        public byte Type;       //0 - 非法类型  1 - BYTE    2 - UINT32    3 - INT32   4 - UINT16    5 -INT16   6 - string
    }

    /**
     * Metadata that lgCallbackStreamYUV posts together with each frame buffer; it reaches the app
     * as the first argument of CallbackStream.
     */
    public class lgFrameInFo
    {
        public boolean IsRtStream;      //是否是实时流
        public byte StreamFormat;       //流格式
        public int Width;               //返回视频宽
        public int Height;              //返回视频高

        // 无人机陀螺仪信息接口
        public int Yaw;
        public int Roll;
        public int Pitch;
        public int Accx;
        public int Accy;
        public int Accz;
        public boolean GyroAccAvl;              //陀螺仪和加速度数据是否有效
        public boolean BoardSpGyroAcc;          //无人机是否支持陀螺仪和加速度计功能
        public long RtStPtsMs;                  //实时流时间戳

        public long VodStCurTimeMs;             //文件流当前时间戳
        public long VodStDurTimeMs;             //文件流文件时长
    }

    public class lgSdCarFileNode
    {
        public byte FileType;     //文件类型
        public String FileName;   //文件名
        public long FileSize;      //文件大小
    }

    /**
     * lgCallbackSdCarFileInFo prints NodeList.length against AllCount and reads each node's
     * FileName length, so NodeList and every node and name in it are expected to be non-null.
     */
    public class lgSdCarFileInFo
    {
        public  lgSdCarFileNode[] NodeList; //无人机读取到的Sd卡文件列表
        public int AllCount;                //Sd卡返回的总个数
        public byte Even;                    //事件  错误定义   //0 - Ok    1 - 未知错误    2 - 磁盘根目录 3 - 不是文件目录模式  4 - NodeId无效
        public byte IsNewPro;          //LgSD格式化程序是否为新的程序

    }

    public class lgSdCarDlState
    {
        public long RecvSize;     //接收到的文件大小
        public long FileSize;     //文件总大小
        public int Even;          //0 - Ok   1 - 开始下载  2 - 缓冲区已满暂停 3 - 取消下载  4 - 下载失败  5 -下载完成    6 - 已连接并开始接收数据
        public int FileId;          //文件ID号，来区别返回的是否为我们当前需要的那个文件
        public byte FileType;       //1 - H264, 2 - Jpg..
        public String FileName;     //文件名
    }

    /**
     * IpAddr is a packed int, which lgCallbackBroadcastInFo prints in hexadecimal.
     */
    public class lgBroadcastInFo        // 设备广播信息
    {
        public int CId;                  // Client端Id
        public int BId;                  // Board端 Id
        public int IpAddr;              // Ip地址
        public String WiFiName;         // WiFi设备名
    }

    public class lgH264StreamInFo
    {
        public int Width;               //返回264视频宽
        public int Height;              //返回264视频高
        public int FrameType;           //H.264SPS,PPS = 7,  I  = 5, P  = 1,   B = 0
        public long Pts;                        //时间戳
    }

    public class lgSdCarBasicInFo
    {
        public byte IsOnLine;        //Sd卡是否在线
        public byte UsePerSent;            //Sd卡使用率  10为10%
        public int RecCount;            //录像个数
        public int PicCount;           //图片个数
        public int Capacity;           //总容量
        public int Reserv;
    }

    public class lgSdCarStatusInFo
    {
        public boolean IsOnLine;        //Sd卡是否在线
        public boolean IsCover;         //Sd卡是否循环录像模式
        public boolean IsFull;          //Sd卡是否满
        public int RecTimes;         //当前分段的录像会话时长
        public boolean Recording;       //当前Sd卡录像状态
        public boolean IsFree;              //是否可获取控制权
        public boolean IsCtrl;
    }


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread the native
     * callbacks use. As an instance field initializer it is built before the constructor body, so
     * it already exists when InitLogicWiFi runs.
     */
    private Handler lgHandler = new Handler(Looper.getMainLooper())     //把回调消息转到主线程处理
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            byte[] FrameBuf;
            byte[] DataBuf;

            // getData never returns null; Android supplies an empty Bundle when none was set, so
            // getByteArray below yields null for messages posted without bytes.
            Bundle Bundle = msg.getData();// 取出消息附带的数据
            switch (msg.what)
            {
                case LgWiFi_ITF_Stream:
                    // The bytes travel in the Bundle under the key "byte[]" while the info object
                    // rides in msg.obj; this key must match the one used in lgHandlerSendMessage.
                    FrameBuf = Bundle.getByteArray("byte[]");  //从Bundle提取数据队列
                    if (Interface!=null) Interface.CallbackStream((lgFrameInFo) msg.obj, FrameBuf);
                    break;
                case LgWiFi_ITF_Parameters:
                    // Each cast relies on the code having been posted only with its matching
                    // object type; a mismatch would throw ClassCastException here on the main
                    // thread.
                    if (Interface!=null) Interface.CallbackParameters((lgRecvInFo[]) msg.obj);
                    break;
                case LgWiFi_ITF_ConnectState:
                    // The connection status travels in arg1, not obj, so no cast is needed and 0
                    // is a valid value.
                    if (Interface!=null) Interface.CallbackConnectState(msg.arg1);
                    break;
                case LgWiFi_ITF_BroadcastInFo:
                    if (Interface!=null) Interface.CallbackBroadcastInFo((lgBroadcastInFo)msg.obj);
                    break;
                case LgWiFi_ITF_SdCarFileInFo:
                    if (Interface!=null) Interface.CallbackSdCarFileInFo((lgSdCarFileInFo)msg.obj);
                    break;
                case LgWiFi_ITF_SdCarDlState:
                    if (Interface!=null) Interface.CallbackSdCarDlState((lgSdCarDlState)msg.obj);
                    break;
                case LgWiFi_ITF_SdCarBasicInFo:
                    if (Interface!=null) Interface.CallbackSdCarBasicInFo((lgSdCarBasicInFo)msg.obj);
                    break;
                case LgWiFi_ITF_SdCarState:
                    if (Interface!=null) Interface.CallbackSdCarState((lgSdCarStatusInFo)msg.obj);
                    break;
                case LgWiFi_ITF_CapturePhoto:
                    if (Interface!=null) Interface.CallbackCapturePhoto((String)msg.obj);
                    break;

                case LgWiFi_ITF_H264Stream:
                    DataBuf = Bundle.getByteArray("byte[]");  //从Bundle提取数据队列
                    // DataBuf can be null, because lgCallbackH264Stream checks only InFo and empty
                    // arrays are never attached; execution then runs into default, which only
                    // breaks.
                    if (Interface!=null) Interface.CallbackH264Stream((lgH264StreamInFo)msg.obj,DataBuf);

                default:

                    break;
            }
        }
    };

    /**
     * Packs the code, two ints, an object and optional bytes into one Message and queues it on the
     * main looper. It returns at once, so the app receives callbacks later, in the order they were
     * posted.
     */
    private  void lgHandlerSendMessage(int cmd,int Arg1,int Arg2,Object Obj,byte[] BArray)
    {
        Message TMgs = new Message();
        TMgs.what = cmd;
        TMgs.arg1 = Arg1;
        TMgs.arg2 = Arg2;
        TMgs.obj = Obj;

        // Only a non-null, non-empty array is attached. For example, a zero-length FrameBuf leaves
        // the message with no Bundle, and CallbackStream then receives null instead of an empty
        // array.
        if (BArray!=null)
        {
            if (BArray.length>0)
            {
                Bundle tBundle = new Bundle();
                tBundle.putByteArray("byte[]",BArray);
                TMgs.setData(tBundle);  //发送数据队列
            }
        }
        lgHandler.sendMessage(TMgs);
    }

    //以下回调由Native层调用
    private void lgCallbackSdCarStatus(lgSdCarStatusInFo SCSInFo)
    {
        // A null report is dropped with neither message nor log. Otherwise it is posted first and
        // then logged on the calling thread.
        if (SCSInFo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_SdCarState, 0, 0, SCSInFo, null);
            Log.i("lgSdCarStatusInFo", " Recording:" + SCSInFo.Recording + "  RecTimes:" + SCSInFo.RecTimes + "   IsCover:" + SCSInFo.IsCover
                    + "   IsFull:" + SCSInFo.IsFull + " IsOnLine:" + SCSInFo.IsOnLine + " IsCtrl:" + SCSInFo.IsCtrl
                    + " IsFree:" + SCSInFo.IsFree);
        }
    }

    private void lgCallbackSdCarBasicInFo(lgSdCarBasicInFo InFo)
    {
        if (InFo != null)
        {
            // UsePerSent is a byte percentage; for example, 10 means 10% and is logged as "10%".
            lgHandlerSendMessage(LgWiFi_ITF_SdCarBasicInFo, 0, 0, InFo, null);
            Log.i("lgApp", "Sd卡基本信息回调  是否在线: " + (int) InFo.IsOnLine
                    + "  录像:" + InFo.RecCount + "个   图片:" + InFo.PicCount
                    + "个   已用:" + (int) InFo.UsePerSent + "%  (" + InFo.Capacity + ")");
        }
    }

    private void lgCallbackSdCarDlState(lgSdCarDlState ScdlState)
    {
        if (ScdlState != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_SdCarDlState, 0, 0, ScdlState, null);
            Log.i("lgApp", "文件下载信息回调  事件:" + ScdlState.Even
                    + "  文件类型:" + (int) ScdlState.FileType + "   文件ID:" + ScdlState.FileId
                    + "    大小: " + ScdlState.RecvSize + " / " + ScdlState.FileSize + "   名字:"
                    + ScdlState.FileName);
        }
    }

    private void lgCallbackSdCarFileInFo(lgSdCarFileInFo SCFInFo)
    {
        if (SCFInFo != null)
        {
            // Posting comes before the logging block, so the app still gets the message even if
            // the node loop below throws on a null node or name.
            lgHandlerSendMessage(LgWiFi_ITF_SdCarFileInFo, 0, 0, SCFInFo, null);
        }
        if (SCFInFo != null)
        {
            Log.i("lgApp", "文件节点信息回调 共" + SCFInFo.NodeList.length + "/"
                    + SCFInFo.AllCount + "个节点   使能文件大小: "
                    + (int) SCFInFo.IsNewPro + "    Even: " + (int) SCFInFo.Even);
            // One log line per node, with the name's character count in brackets before the name.
            for (int j = 0; j < SCFInFo.NodeList.length; j++)
            {
                Log.i("lgApp", "文件大小：" + SCFInFo.NodeList[j].FileSize + " \t类型: "
                        + (int) SCFInFo.NodeList[j].FileType + " \t名字: ["
                        + SCFInFo.NodeList[j].FileName.length() + "] " + SCFInFo.NodeList[j].FileName);
            }
        }
    }

    private void lgCallbackH264Stream(lgH264StreamInFo InFo, byte[] Data)
    {
        if (InFo != null)
        {
            // A null InFo drops the packet even if Data is present, while null or empty Data is
            // still posted with a valid InFo.
            lgHandlerSendMessage(LgWiFi_ITF_H264Stream, 0, 0, InFo, Data);
        }
    }

    private void lgCallbackCapturePhoto(String path)
    {
        if (path != null)
        {
            // A null path is dropped, so CallbackCapturePhoto always receives a non-null string.
            lgHandlerSendMessage(LgWiFi_ITF_CapturePhoto, 0, 0, path, null);
        }
    }

    private void lgCallbackBroadcastInFo(lgBroadcastInFo BInFo)
    {
        if (BInFo != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_BroadcastInFo, 0, 0, BInFo, null);
            // Integer.toHexString treats the int as unsigned; for example, an IpAddr of -1 prints
            // as ffffffff.
            Log.i("lgBroadcastInFo", " Bid:" + BInFo.BId + "  Cid:" + BInFo.CId + "   Ip:0x" + Integer.toHexString(BInFo.IpAddr) + "   Name:"
                    + BInFo.WiFiName);
        }
    }

    private void lgCallbackConnectStatus(int status)
    {
        // Posted unconditionally for every status value, including 0, with the status carried in
        // arg1.
        lgHandlerSendMessage(LgWiFi_ITF_ConnectState, status, 0, null, null);
        String[] ss = {"0-图像连接中", "1-图像已连接", "2-图像断开", "3-操控连接中", "4-操控已连接",
                "5-操控断开", "6-操控停止", "7-连接校验失败", "8-连接校验成功", "9-开始播放"};
    }

    private void lgCallbackParameters(lgRecvInFo[] RecvInFoArray)
    {
        if (RecvInFoArray != null)
        {
            // The array itself is posted, so the app's CallbackParameters sees null entries too;
            // only the logging loop below skips them.
            lgHandlerSendMessage(LgWiFi_ITF_Parameters, 0, 0, RecvInFoArray, null);
        }
        if (RecvInFoArray != null)
        {
            for (int j = 0; j < RecvInFoArray.length; j++)
            {
                lgRecvInFo RecvInFo = RecvInFoArray[j];
                if (RecvInFo != null)
                {
                    // IsHex false gives decimal output, and IsPrintf false stops lgShowByteArray
                    // from logging on its own, so each entry yields one combined line capped at
                    // 100 shown bytes.
                    String DataStr = lgShowByteArray(RecvInFo.Data, false, false);
                    Log.i("lgCallbackParameters", " KeyId: " + RecvInFo.KeyId + "  Type：" + (int) RecvInFo.Type + "  " + DataStr);
                }
            }
        }
    }

    private void lgCallbackStreamYUV(lgFrameInFo InFo, byte[] FrameBuf)
    {
        // Both arguments must be non-null. An empty FrameBuf still passes this check but is not
        // attached, so the app receives a null buffer.
        if (InFo != null && FrameBuf != null)
        {
            lgHandlerSendMessage(LgWiFi_ITF_Stream, 0, 0, InFo, FrameBuf);
        }
    }

    public boolean PrintfLibInFo = true;// 打印信息设置
    /**
     * Each path is computed once, when the singleton is constructed, from the external storage
     * root at that moment.
     */
    public String CapturePhotoPath  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgWiFiLib/LcPIC/";   //手机本地抓拍图片    LcPIC
    public String LocalRecordPath   = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgWiFiLib/LcREC/";   //手机本地的录像文件    LcREC
    public String SdPhotoDlPath     = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgWiFiLib/SdPIC/";   //Sd卡图片下载
    public String SdRecordDlPath    = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgWiFiLib/SdREC/";   //Sd卡录像下载

    public long ConnetTimeOut = 500;//WiFi连接超时时间 单位毫秒
    public int RecvTimeOutMs = 4000;//丢包超时时间MS

    //WiFi通讯其它配置
    public int ListCount;     //显示队列个数
    public int ListBufferType = 0; //显示队列的类型   0为fifo   1为Lifo
    public int DecodeType = 1;//解码类型  1-解码正常延时  其它为低延时解码

    //空中数据发送功能
    public boolean EnableSendData = false;  //使能发送数据功能

    //音频功能
    public byte AudioPlay = 50; //音量播放     默认值  50
    public boolean AudioCapture = false;//使能音频采样
    public int AudioRecType = 0; //无人机端数据的录制模式   0为主板SD卡录像时同时录像， 1为自己手动录像同时录，  2为产品其它控制录像同时录， 其它为不录像
    public int AudioPushType = 2;//0为仅本地播放，1为不本地播放只是推流，  2为本地播放同时推流
    //其它的数据变量配置
    public boolean AutoGetPriv =   true;  //自动争取控制权

    //调试飞行信息
    public boolean EableFlyDbugData = false;  //是否使能开启调试信息数据...


    //单例构造函数
    private LogicWiFi()
    {
        // Runs once, during class initialization through SingleClass. By this point every field
        // initializer has run, including lgHandler, Interface (null) and the path strings.
        // InitLogicWiFi receives a one-element array as its output slot for the instance id.
        int[] id = new int[1];
        id[0] = 0;//逻辑时代WiFi
        InitLogicWiFi(0,id);  //0 由地面手动链接  1:接收联动自动更新
        SetSelfId((byte)21);  //Id 21为Android编号
        Log.i("lgInFo","构造函数 logicWiFiLib.Version: " + LibVersion());
    }


    /**
     * The first call triggers class initialization, which loads the library and runs the native
     * init on the calling thread; later calls just return the same object.
     */
    public static LogicWiFi getInstance()
    {
        return SingleClass;
    }


    /**
     * Writes the whole array to filePath, creating the file or truncating an existing one, since
     * the stream is opened without append. A missing parent directory or a null buffer raises an
     * exception that is only logged, so the caller cannot tell that the write failed.
     */
    public void lgSaveByteToFileWithPath(byte[] streamBuffer, String filePath)
    {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try
        {
            file = new File(filePath);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(streamBuffer);
        }
        catch (Exception e)
        {
            Log.e("SaveByteToFile", "helper:get file from byte process error!");
            e.printStackTrace();
        }
        finally
        {
            if (bos != null) {
                try {
                    // Closing the buffered stream flushes it and also closes the FileOutputStream
                    // beneath it.
                    bos.close();
                } catch (IOException e1) {
                    Log.e("SaveByteToFile", "helper:get file from byte process error!");
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * 获得一个View的截图并保存
     */

    public static void lgSaveGLSurfaceView2Jpg(View view, String StrtPath)
    {
        // Size comes from the view's current layout. A zero width or height makes createBitmap
        // throw IllegalArgumentException before the try, so that error reaches the caller.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // With the drawing cache on, getDrawingCache renders the view into a bitmap. If it returns
        // null, drawBitmap throws and the catch below logs the error.
        view.setDrawingCacheEnabled(true);
        Bitmap Bmp = view.getDrawingCache();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Drawing onto newBmp yields an ARGB_8888 bitmap of exactly w by h, whatever format
            // the cache uses.
            Canvas canvas = new Canvas(newBmp);
            canvas.drawBitmap(Bmp, 0, 0, new Paint());
            SaveBitmap(newBmp, StrtPath);
        } catch (Exception ex) {
            Log.i("SaveBitmap", "1111111");
            ex.printStackTrace();

        } finally {
            try {
                retriever.release();
            } catch (Exception e) {

            }
            Log.i("SaveBitmap", "0000000");
        }

    }

    public static void lgSaveView2Jpg(View view, String StrtPath) {
        view.setDrawingCacheEnabled(true);
        // No try here, so a null drawing cache makes createBitmap throw straight to the caller;
        // only failures inside SaveBitmap are caught.
        Bitmap tBitmap = Bitmap.createBitmap(view.getDrawingCache());

        SaveBitmap(tBitmap, StrtPath);
        // Runs only after SaveBitmap returns, so the cache stays enabled while the bitmap is
        // written.
        view.setDrawingCacheEnabled(false);
    }

    public static void SaveBitmap(Bitmap bm, String StrtPath) {
        // A null bitmap or path returns silently, with no file touched and nothing logged.
        if (bm == null) return;
        if (StrtPath == null) return;
        File file = new File(StrtPath);
        // Any existing file at the path is removed first, so a failed compress leaves either
        // nothing or a partial new file, never the old image.
        if (file.exists()) {
            file.delete();
        }

        // try-with-resources closes the stream even when compress throws. The success line is
        // logged only after flush completes, while failures are only printed.
        try (FileOutputStream out = new FileOutputStream(file)) {

            // Quality 100 is the highest JPEG setting, but the output is still lossy.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            Log.i("SaveBitmap", "已经保存");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Builds a one-line dump of at most the first 100 bytes, for logs such as
     * lgCallbackParameters. A null array returns an empty string without logging, even when
     * IsPrintf is true.
     */
    public String lgShowByteArray(byte[] byteArray, boolean IsHex, boolean IsPrintf) {
        if (byteArray == null) return "";
        int ShowCount = Math.min(100, byteArray.length);
        // The header shows the shown count, the total and the base. For a 3-byte array in hex, it
        // is "[  3/3    ] HEX-> { ", because %3d right-pads 3 to width three and %-5d left-aligns
        // it in five.
        String Strt = String.format(Locale.ENGLISH, "[%3d/%-5d] %s-> { ", ShowCount, byteArray.length, (IsHex ? "HEX" : "DEC"));
        for (int i = 0; i < ShowCount; i++) {
            if (IsHex)
                Strt += String.format(Locale.ENGLISH, "%02x ", byteArray[i]);
            else
                Strt += String.format(Locale.ENGLISH, "%3d ", byteArray[i]);
        }
        // For a 250-byte array, ShowCount is 100, and this note reports the remaining 150 bytes
        // before the closing brace.
        if (ShowCount < byteArray.length) Strt += " ...(还有" + (byteArray.length - ShowCount) + "个字节没显示) ";
        Strt += "}";
        // The string is returned whether or not it is logged, so callers can embed it in their own
        // log line.
        if (IsPrintf) {
            Log.i("lgShowByteArray", Strt);
        }
        return Strt;
    }

}
