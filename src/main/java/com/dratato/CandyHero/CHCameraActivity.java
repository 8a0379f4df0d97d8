/*
 * Shows a live camera preview under an overlay frame, title, guide line and three buttons, all
 * sized and placed from a 768x1136 design scaled to the window. SurfaceCallback opens and
 * configures the camera when the preview surface exists and releases it when the surface goes
 * away. btnOnclick and onKeyDown act on the shared camera field, which is null whenever no camera
 * is open, and they guard captures with takingPicture. A taken picture reaches MyPictureCallback,
 * which writes the JPEG to external storage and after 500 ms goes through mRunnable and mHandler
 * to finish the screen and report photoEnd(true). setBackCamera tells native code which camera
 * faces the user.
 */
package com.dratato.CandyHero;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CHCameraActivity extends Activity{
	/**
	 * Preview surface holder, kept so that a switched camera can be attached to the same surface.
	 */
	private SurfaceHolder holder;
	/**
	 * Null before surfaceCreated, after surfaceDestroyed, and between release and reopen during a
	 * switch; the capture and button paths check it first.
	 */
	private Camera camera;
	/**
	 * Last parameters read from the camera, rewritten in surfaceCreated and surfaceChanged.
	 */
	private Camera.Parameters parameters=null;
	private View layout;
	private int cameraPosition=1;//0代表前置摄像头，1代表后置摄像头
	private boolean takingPicture=false; // a second takePicture before the first ends throws
	Bundle bundle=null;  //声明一个Bundle对象，用来存储照片数据
	
	private ImageView backFrame,title,line;
	private Button takepicture,close,changeDirction;
	
	@Override  //重写onCreate方法
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ch_camera);  //指定对应的布局
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		
		Log.i("camera", "camera12");	
		
		
		//setSurFaceView
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		Log.i("camera", "camera13");	
		surfaceView.getHolder().setFixedSize(320, 480); //设置Surface分辨率
		surfaceView.getHolder().setKeepScreenOn(true);//屏幕常亮
		surfaceView.getHolder().addCallback(new SurfaceCallback());//为SurfaceView的句柄添加一个回调函数
		holder=surfaceView.getHolder();
		Log.i("camera", "camera14");
		
    	WindowManager wm = this.getWindowManager();    	
		int winWidth = wm.getDefaultDisplay().getWidth();       
		int winHeight = wm.getDefaultDisplay().getHeight();
		float scale_pic;
		
		// The test picks the larger of winWidth/768 and winHeight/1136, so the scaled design
		// covers the whole window. For a 1080x1920 window the ratio 0.5625 is below 0.676, so
		// scale_pic = 1920/1136 ≈ 1.69 and the design is about 1298 wide, overflowing the sides.
		if((float)winWidth/winHeight > 768.0/1136){
			scale_pic = (float) (winWidth / 768.0);
		}else{
			scale_pic = (float) (winHeight / 1136.0);
		}
		
		//back image
		backFrame = (ImageView) findViewById(R.id.backFrame);
		backFrame.setImageBitmap(getBitMap("take_photo_frame.png"));
		setViewScale(backFrame, scale_pic);
		// setViewScale changes only the layout params, so these intrinsic sizes do not include
		// scale_pic, and each position below multiplies them by it.
		int back_width = backFrame.getDrawable().getIntrinsicWidth();
		int back_height = backFrame.getDrawable().getIntrinsicHeight();
		// Centres the frame as half the window minus half its scaled size; back_width/2 is integer
		// division, so an odd width loses half a pixel before scaling.
		backFrame.setX(winWidth/2 - back_width/2 * scale_pic + 0.5f);
		backFrame.setY(winHeight/2 - back_height/2 * scale_pic + 0.5f);
		
		//title
		title = (ImageView) findViewById(R.id.title);
		title.setImageBitmap(getBitMap("take_photo_photograph.png"));		
		setViewScale(title, scale_pic);
		int title_width = title.getDrawable().getIntrinsicWidth();
		int title_height = title.getDrawable().getIntrinsicHeight();
		title.setX(winWidth/2 - title_width/2 * scale_pic + 0.5f);
		// The title's top sits on the frame's top edge plus a tenth of the scaled title height.
		title.setY((float) (winHeight/2 - back_height/2 * scale_pic + title_height*0.1*scale_pic + 0.5));
	
		//line
		line = (ImageView) findViewById(R.id.line);
		line.setImageBitmap(getBitMap("take_photo_line.png"));
		// The line is drawn at half the frame scale and centred 20% of the frame height below the
		// window centre.
		float line_scale = scale_pic / 2.0f;
		setViewScale(line, line_scale);
		int line_width = line.getDrawable().getIntrinsicWidth();
		int line_height = line.getDrawable().getIntrinsicHeight();
		line.setX(winWidth/2 - line_width/2 * line_scale + 0.5f);
		line.setY((float) (winHeight/2 + back_height*0.2*scale_pic - line_height*0.5*line_scale + 0.5));
		
		//takepicture
		takepicture = (Button) findViewById(R.id.takepicture);
		Drawable take_bg = new BitmapDrawable(getBitMap("take_photo_take.png"));
		takepicture.setBackgroundDrawable(take_bg);
    	int take_width = take_bg.getIntrinsicWidth();
    	int take_height = take_bg.getIntrinsicHeight();
    	// The button is sized at the scaled width and centred by half that scaled width.
    	this.setButtonScale(takepicture, take_width*scale_pic, take_height*scale_pic);
    	takepicture.setX(winWidth/2 - take_width/2 * scale_pic + 0.5f);
    	// The button's top is 60% of its scaled height above the frame's bottom edge, so the
    	// button overlaps that edge.
    	takepicture.setY((float) (winHeight/2 + back_height*0.5*scale_pic - take_height*0.6*scale_pic + 0.5));
		
    	//close
		close = (Button) findViewById(R.id.close);
		Drawable close_bg = new BitmapDrawable(getBitMap("take_photo_closeBtn.png"));
		close.setBackgroundDrawable(close_bg);
    	// Three factors are used: the button is sized at 3.5 times scale_pic, its X at 2.7 times
    	// and its Y at 1.5 times. At scale_pic 1 its left edge sits 3.24 close widths left of the
    	// frame's right edge and its top 1.05 close heights below the frame's top.
    	float scale_close1 = (float) (scale_pic * 1.8 * 1.5);
    	float scale_close2 = (float) (scale_pic * 1.5);
    	float scale_close = scale_pic*3.5f;
    	int close_width = close_bg.getIntrinsicWidth();
    	int close_height = close_bg.getIntrinsicHeight();
    	this.setButtonScale(close, close_width*scale_close, close_height*scale_close);
    	close.setX((float) (winWidth / 2 + back_width*0.5*scale_pic - close_width*1.5*0.8*scale_close1 + 0.5));
    	close.setY((float) (winHeight / 2 - back_height*0.5*scale_pic + close_height*0.7*scale_close2 + 0.5));
    	
    	//change direction 
		changeDirction = (Button) findViewById(R.id.changeDirection);
		Drawable cdirction_bg = new BitmapDrawable(getBitMap("take_photo_change_direction.png"));
		changeDirction.setBackgroundDrawable(cdirction_bg);
    	int cdirction_width = cdirction_bg.getIntrinsicWidth();
    	int cdirction_height = cdirction_bg.getIntrinsicHeight();
    	this.setButtonScale(changeDirction, cdirction_width*scale_pic,cdirction_height*scale_pic );
    	// Centres this button a quarter of the frame width left of centre and 35% of the frame
    	// height below it, using half the scaled button size.
    	changeDirction.setX((float) (winWidth / 2 - back_width*0.25*scale_pic - cdirction_width/2 * scale_pic + 0.5));
    	changeDirction.setY((float) (winHeight/2 + back_height*0.35*scale_pic - cdirction_height/2 * scale_pic + 0.5));
		
		// Reports the back camera to native code at start, matching cameraPosition's initial value
		// of 1, before any camera is open.
		Log.i("camera", "camera22");
		//设置后置摄像头
		setBackCamera(true);
		
	}
	
	/**
	 * Sets the width and height on the existing params without calling setLayoutParams; it runs in
	 * onCreate, before the first layout, which reads them. The cast requires a FrameLayout parent
	 * and otherwise throws ClassCastException.
	 */
	private void setButtonScale(Button v, float width, float height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
			.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
	}
	
	/**
	 * Sizes the view to its drawable's intrinsic size times scale, truncated to int, so a
	 * 200-pixel-wide image at scale 1.69 gets width 338.
	 */
	private void setViewScale(ImageView v, float scale) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
			.getLayoutParams();
		Log.i("camera", "camera22" + params.width);
		Log.i("camera", "camera22" + params.height);
		params.width= (int) (v.getDrawable().getIntrinsicWidth()*scale);
		params.height= (int) (v.getDrawable().getIntrinsicHeight()*scale);	
		
	}
	
	/**
	 * Unlike the two setters above, this moves a view through its margins and passes the params
	 * back with setLayoutParams so that the change triggers a new layout; fractions are truncated.
	 */
	private void moveLocation(View v, float left, float top) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
				.getLayoutParams();
			params.leftMargin = (int) left;
			params.topMargin = (int) top;
		v.setLayoutParams(params);
	}
	
	/**
	 * Loads from assets under TakePhotoUI/. Returns null if the asset cannot be opened, and
	 * callers then fail on getDrawable().
	 */
	Bitmap getBitMap(String fileName) {		
		String assetPath = "TakePhotoUI/" + fileName;
		Bitmap bmp = null;
		try {
			InputStream in = getAssets().open(assetPath);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return bmp;
	}
		
	 /**
	  * Static native entry points: photoEnd reports whether a photo was saved, openCameraFail
	  * reports a camera that could not be opened, and setBackCamera reports which camera is
	  * active.
	  */
	 private static native void photoEnd(boolean takePhotoOk);
	 public static native void openCameraFail();
	 private static native void setBackCamera(boolean backCamera);

	 /**
	  * Ties the camera's lifetime to the preview surface, so the camera is released each time the
	  * surface is destroyed and opened again when the surface is created.
	  */
	 private final class SurfaceCallback implements  SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				Log.i("camera", "surfaceCreated11");	
				// Opens the default (back) camera. Any failure, including no back camera or empty size
				// lists, reports openCameraFail and closes the activity.
				camera = Camera.open();//打开摄像头
				if(camera != null)
				{
					 parameters = camera.getParameters(); //获取各项参数
					 parameters.setPictureFormat(ImageFormat.JPEG); //设置拍摄出来的图像格式
					 List<Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
					 List<Size> mSupportedPictureSizes = parameters.getSupportedPictureSizes();
					 int cnt = mSupportedPreviewSizes.size();
					 for(int i=0; i<cnt; ++i)
						 Log.e("TAG", "SupportedPreviewSizes : "+mSupportedPreviewSizes.get(i).width+"x"+mSupportedPreviewSizes.get(i).height);
					 // Takes the first listed preview and picture sizes, in whatever order the
					 // driver lists them.
					 Size s  = mSupportedPreviewSizes.get(0);
					 parameters.setPreviewSize(s.width, s.height);						 
					 parameters.setPictureSize(mSupportedPictureSizes.get(0).width, mSupportedPictureSizes.get(0).height);
					 camera.setParameters(parameters);
					 camera.setPreviewDisplay(holder);//设置用于显示拍照影像的SurfaceHolder对象
					 // Rotates only the on-screen preview by 90 degrees for the portrait layout;
					 // the JPEG bytes given to onPictureTaken are not rotated by it.
					 camera.setDisplayOrientation(90);
					 camera.startPreview();//开始预览
					 // A freshly opened camera has no capture pending, so shots are allowed again.
					 takingPicture = false;
					 // The back camera is open again, also after a switch to the front one.
					 if(cameraPosition == 0)
					 {
						 cameraPosition = 1;
						 setBackCamera(true);
					 }
					 
					 Log.i("camera", "surfaceCreated end");		
				}
				else
				{
					openCameraFail();
					finish();
				}
				
			} catch (Exception e) {
				openCameraFail();
				Log.i("camera", "surfaceCreated23");	
				e.printStackTrace();
				finish();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
			Log.i("camera", "surfaceChanged start");	
			if (camera != null) 
			{
				// Rereads the parameters and reapplies the same first-listed sizes; the preview is
				// left running and is not restarted.
				parameters = camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG); //设置图片格式
				List<Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
				List<Size> mSupportedPictureSizes = parameters.getSupportedPictureSizes();
				Size s  = mSupportedPreviewSizes.get(0);
				parameters.setPreviewSize(s.width, s.height);
				parameters.setPictureSize(mSupportedPictureSizes.get(0).width, mSupportedPictureSizes.get(0).height);		
				camera.setParameters(parameters); // 将Camera.Parameters设置为预览照片的参数
			}		
			
			Log.i("camera", "surfaceChanged end");	
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i("camera", "surfaceDestroyed");	
			// The field is nulled after release so that the button and key handlers ignore input
			// until surfaceCreated opens a camera again.
			if (camera != null) 
			{
				camera.release(); //释放照相机			
				camera = null;
			}
			Log.i("camera", "surfaceDestroyed end");	
		}
	}	
	 
	 public void btnOnclick(View v)
	 {

		 // Every button, close included, does nothing while camera is null.
		 if(camera != null)
		 {
			switch(v.getId())
			 {
			 	case R.id.takepicture:
			 		// The flag is not cleared after a successful shot, because the screen finishes
			 		// 500 ms later; only surfaceCreated clears it, when it opens a camera.
			 		if(!takingPicture)
			 		{
			 			takingPicture = true;
			 			camera.takePicture(null, null, new MyPictureCallback());
			 		}
			 		
			 		break;
			  
			 	case R.id.close:
			 		// finish only schedules the activity's end, so photoEnd(false) still runs
			 		// afterwards in this call.
			 		this.finish();
			 		photoEnd(false);
			 		break;
			 		
			 	case R.id.changeDirection:
			 		// Scans camera ids in order for the first one facing the other way from
			 		// cameraPosition, switches to it and stops; if there is no such camera,
			 		// nothing changes.
			 		CameraInfo cameraInfo = new CameraInfo();
					int cameranum = Camera.getNumberOfCameras();
					 for(int i=0;i<cameranum;i++)
					 {
						 Camera.getCameraInfo(i,  cameraInfo);
						 if(cameraPosition == 1)
						 {
							 //现在是后置，变更为前置
							 if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
							 {//代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
								 // The old camera is stopped, released and nulled before the new
								 // one is opened, so if the open fails camera stays null and the
								 // finishing screen ignores further input.
								 camera.stopPreview();//停掉原来摄像头的预览
								 camera.release();//释放资源
								 camera = null;//取消原来摄像头
								 // On failure openCamera has already reported it and finished the
								 // screen.
								 if(!openCamera(i))//打开当前选中的摄像头
								 {
									 return;
								 }
								 try 
								 {
									 // A failed attachment is only logged, and the preview is
									 // started anyway.
									 camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
									 camera.setDisplayOrientation(90);
								 } 
								 catch (IOException e) 
								 {
									 e.printStackTrace();
								 }
								 camera.startPreview();//开始预览
								 cameraPosition = 0;	
								 setBackCamera(false);
								 // Leaves the for loop, not the switch, so no further camera with
								 // that facing is tried.
								 break;
							 }
							 
						 }
						 else
						 {
							 //现在是前置， 变更为后置
							 if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
							 {//代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
								 camera.stopPreview();//停掉原来摄像头的预览
								 camera.release();//释放资源
								 camera = null;//取消原来摄像头
								 if(!openCamera(i))//打开当前选中的摄像头
								 {
									 return;
								 }
								 try 
								 {
									 camera.setPreviewDisplay(holder);
									 camera.setDisplayOrientation(90);
								 } 
								 catch (IOException e) 
								 {
									 e.printStackTrace();
								 }
								 camera.startPreview();//开始预览
								 cameraPosition = 1;
								 setBackCamera(true);
								 break;
							 }
						 }
					 }			 		
			 		break;
			 		
			 		default:            
		     }
		};
	 };

	 /**
	  * Opens the camera with this id. A camera that is busy or failing throws; then the screen
	  * reports openCameraFail and closes, as a failed first open does, and false is returned.
	  */
	 private boolean openCamera(int cameraId)
	 {
		 try
		 {
			 camera = Camera.open(cameraId);
			 return true;
		 }
		 catch (RuntimeException e)
		 {
			 openCameraFail();
			 finish();
			 return false;
		 }
	 }

	 private final class MyPictureCallback implements PictureCallback	
	 {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try 
			{ 
				Log.i("camera", "onPictureTaken");	
				bundle = new Bundle();
				bundle.putByteArray("bytes",data);  //将图片字节数据保存在bundle当中，实现数据交换
				// If saving throws, the toast and the delayed finish are skipped and the exception
				// is only logged below, so the screen stays open.
				saveToSDCard(data); // 保存图片到sd卡中
				Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
				// The half-second delay lets the toast show before the screen closes.
				mHandler.postDelayed(mRunnable, 500);
				 
			} 
			catch (Exception e)
			{ 
				e.printStackTrace();
			} 
		}
	 }	
	 
	 /**
	  * Created on the main thread's looper when the activity is constructed, so it runs on the UI
	  * thread. Any message finishes the screen and reports a saved photo, whatever its what value.
	  */
	 Handler mHandler = new Handler()
	 {
		 @Override  
	     public void handleMessage(Message msg)
		 {
			 super.handleMessage(msg);
			 CHCameraActivity.this.finish();
			 CHCameraActivity.photoEnd(true);
		 }
	 };
	     
	 /**
	  * Turns the delayed post into a handler message; mHandler does not read the value 1.
	  */
	 private Runnable mRunnable = new Runnable() {  
	     @Override  
	     public void run() {  
	         mHandler.sendEmptyMessage(1);
	         
	     }  
	 };  
	 
	 /**
	  * Writes to CandyHero2/image/newPhoto.jpg on external storage, replacing the previous photo
	  * each time. mkdir creates only the last folder, so it relies on CandyHero2 already existing,
	  * which CandyHero2Application creates at start.
	  */
	 public void saveToSDCard(byte[] data) throws IOException 
	 { 
		try 
		{
			Log.i("camera", "save to sdcard 1");
			String filepath = Environment.getExternalStorageDirectory() + "/CandyHero2/image/"; 
			File fileFolder = new File(filepath);
			if (!fileFolder.exists()) { // 目录不存在
				fileFolder.mkdir(); // 新建文件夹
			}
			File file = new File(filepath, "newPhoto.jpg");  //打开该路径的文件
			FileOutputStream outputStream = new FileOutputStream(file);
			try
			{
				outputStream.write(data);  //使用write方法将数据写入到硬盘中形成图片
			}
			finally
			{
				// The stream is closed even when the write throws.
				outputStream.close();
			}
		} 
		catch (Exception e)
		{  
			e.printStackTrace();  
			throw e; // so no success is shown or reported
		}
	 }
	 
	 /**
	  * Handles the hardware camera key with the same guard as the capture button, and ignores
	  * repeat events from a held key. callSupper never becomes true, so super always receives the
	  * key as well.
	  */
	 @Override//重写onKeyDown方法，硬键盘事件监听
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {	    
	        boolean callSupper=false;
	        switch (keyCode)
	        {
	          case KeyEvent.KEYCODE_CAMERA:
	        	  if(camera != null && event.getRepeatCount() == 0 && !takingPicture) //按下照相键拍照
					{
						takingPicture = true;
						camera.takePicture(null, null, new MyPictureCallback()); // 将拍摄到的照片给自定义的对象
					}
	        	  
	                break;
	          default:
	                break;
	        }
	        return(callSupper?true:super.onKeyDown(keyCode,event));
	}	
	
	
	/**
	 * Returns a rotated copy of bm, or null if memory runs out, and leaves the source bitmap
	 * unchanged. Rotating a 640x480 bitmap by 90 degrees gives 480x640.
	 */
	Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree)
	 {
	        
	        Matrix m = new Matrix();
	        m.postRotate(orientationDegree);  //旋转缩放位图
	        Bitmap bitmap;
	        try
	        {
	            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	        }
	        catch (OutOfMemoryError ex)
	        {
	            bitmap = null;
	        }
	        
	        return bitmap;
	  }

	
}
