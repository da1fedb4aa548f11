/*
 * Shows a transparent dialog where the user picks an avatar photo from the camera or the gallery,
 * sends the picked image to the system crop activity, and passes the cropped file's path to
 * AvatarUploader.uploadImg. The flow runs button click, then camera or gallery request, then
 * onActivityResult, then startPhotoZoom, then the crop request, then onActivityResult again, then
 * upload. Two paths are used: the temporary capture path and the final crop output path. They come
 * from the launching intent's "bundle" extra, or from saved state when the activity is recreated,
 * and they are saved again along with AvatarUploader's own state. currentState records which
 * request is pending.
 */
package com.ct108.sdk.avatarUploader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.ct108.sdk.avatarUploader.AvatarUploader;
import com.ct108.sdk.avatarUploader.util.Utils;

import java.io.File;

/**
 * 用来承载照片来源选择对话框UI的Activity				 
 */
public class SelectPhotoDialogActivity extends Activity {
	
	/**
	 * Created lazily from tempFilePath. The camera writes the full photo here through
	 * EXTRA_OUTPUT, so the camera result carries no image and this file is read back.
	 */
	File tempFile;
	File finalFile;
	
	//拍照结果的临时存放路径
	String tempFilePath = "";
	//处理完毕后所存放的图片路径
	String finalFilePath = "";
	
	/**
	 * Keeps savedInstanceState so that initFile can read it. It is null on a first launch.
	 */
	Bundle bundle = null;
	
	private static final int PHOTO_REQUEST_TAKEPHOTO = 101;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 102;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 103;// 结果
	
	/**
	 * Set just before each startActivityForResult. It starts at 0, which matches no request code.
	 */
	private int currentState=0;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        Log.d("lwj", "onCreate");
        bundle = savedInstanceState;
        // Must run before the click handlers and the result replay below, because both build File
        // objects from the path fields.
        initFile();
        
        if(savedInstanceState != null){
        	Log.d("lwj", "onRestoreInstanceState");
        	// On recreation, replays a successful result using the request code held in
        	// currentState and no data. A code that matches no case falls through to super.
        	this.onActivityResult(currentState, Activity.RESULT_OK, null);
        }
        //使窗口背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
        // Layout and view ids are resolved by resource name through Utils.getIdByName, so these
        // resource names must exist in the packaged resources.
        setContentView(Utils.getIdByName(this, "layout", "au_select_photo_dialog_activity")); 
		
		View cancelButton = findViewById(Utils.getIdByName(this, "id", "btn_cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View cameraButton = findViewById(Utils.getIdByName(this, "id", "btn_camera"));
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The temp file may already exist if the camera was opened before in this
				// instance.
				if(tempFile==null)tempFile = new File(tempFilePath);
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)); 
				// Recorded before launching so the pending request is known if the activity is
				// recreated.
				currentState=PHOTO_REQUEST_TAKEPHOTO;
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO); 
			}
		});
		
		View  photoButton = findViewById(Utils.getIdByName(this, "id", "btn_photo"));
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用系统的相册功能
				Intent intent = new Intent(Intent.ACTION_PICK, null); 
				intent.setDataAndType( 
				        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				        "image/*"); 
				currentState=PHOTO_REQUEST_GALLERY;
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY); 
			}
		});
	}
	
    //在当前activity的Result结束后，执行此方法
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	Log.d("lwj", "onActivityResult");
    	//没有成功返回数据就什么也不做直接finish
        if (resultCode != RESULT_OK) {  
        	finish();
        	return;
        }  
        
        switch (requestCode) {  
        case PHOTO_REQUEST_TAKEPHOTO://拍照  
        	// State moves to the crop request before the crop activity starts.
        	currentState=PHOTO_REQUEST_CUT;
        	Log.d("lwj", "PHOTO_REQUEST_TAKEPHOTO");  
        	// The result intent is not used here, because the photo is already in tempFile. The
        	// File is rebuilt if this instance never created it.
        	if(tempFile==null) tempFile = new File(tempFilePath);
            startPhotoZoom(Uri.fromFile(tempFile),500);  
            break;  
  
        case PHOTO_REQUEST_GALLERY://读取相册  
        	currentState=PHOTO_REQUEST_CUT;
        	// A gallery result without data closes the dialog instead of cropping.
        	if (data != null) {
            	startPhotoZoom(data.getData(),500);
            }
        	else finish();
            break;  
  
        // The crop activity wrote its output to finalFilePath through EXTRA_OUTPUT. This branch
        // does not finish the activity.
        case PHOTO_REQUEST_CUT://裁剪完毕
        	//裁剪完毕后，将裁剪完的图片交给上一级处理
        	if(finalFilePath!=null)
        		AvatarUploader.uploadImg(this,finalFilePath);
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }  

    /** 
     * 裁剪图片 
     *  
     * @param uri 
     *            目标文件的路径或者来源URI
     * @param width 
     *            裁剪大小
     */  
    private void startPhotoZoom(Uri uri,int width) {  
      
        // With width 500 this asks for a 1:1 selection scaled to 500×500 pixels, saved as JPEG.
        // With return-data set to false, the bitmap arrives through finalFile rather than inside
        // the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        
        intent.putExtra("crop", "true");  
        //截取比例
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        //截取部分尺寸
        intent.putExtra("outputX", width);  
        intent.putExtra("outputY", width);  

        intent.putExtra("return-data", false);  
        
        // finalFile is built once from the current finalFilePath and then reused.
        if(finalFile==null)finalFile = new File(finalFilePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(finalFile));  
        //裁剪的图片储存为jpg形式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
        //不进行人脸检测
        intent.putExtra("noFaceDetection", true);  
        intent.putExtra("scale", true);  
        intent.putExtra("scaleUpIfNeeded", true);  
        
        Log.d("lwj", "startActivityForResult：PHOTO_REQUEST_CUT");
        startActivityForResult(intent, PHOTO_REQUEST_CUT); 
        
    }
    
    
    /**
     * 初始化临时录取照片，最终输出照片，2个文件的变量和路径
     */
    private void initFile(){
    	//如果保存有之前状态，说明是Activity被回收而重新加载到栈顶的，
		//先将路径信息恢复
		if(bundle!=null&&bundle.getString("tempFilePath")!=null&&!bundle.getString("tempFilePath").equals(""))
		{
			// This branch runs only when the saved bundle has a non-empty tempFilePath. Otherwise
			// the intent must carry a "bundle" extra, or the calls below fail on null.
			finalFilePath=bundle.getString("finalFilePath");
			tempFilePath=bundle.getString("tempFilePath");
			AvatarUploader.onRestoreInstanceState(bundle);
		}
		else{
			Bundle bundleExtra = getIntent().getBundleExtra("bundle"); 
	        tempFilePath=bundleExtra.getString("tempFilePath");
	        finalFilePath=bundleExtra.getString("finalFilePath");
		}
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("lwj", "onSaveInstanceState");
		// Both paths are saved so that a pending camera or crop request can finish after the
		// process is recreated. AvatarUploader adds its own state to the same bundle.
		outState.putString("tempFilePath", tempFilePath);
		outState.putString("finalFilePath", finalFilePath);
		AvatarUploader.onSaveInstanceState(outState);
		Log.d("lwj", "onSaveInstanceStateOver");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("lwj", "onRestoreInstanceState");
		// initFile may already have restored the paths during onCreate. The guard restores them
		// here only if they are still empty, so AvatarUploader state is not restored twice.
		if(tempFilePath==null||tempFilePath.equals(""))
		{
			tempFilePath=savedInstanceState.getString("tempFilePath");
			finalFilePath=savedInstanceState.getString("finalFilePath");
			AvatarUploader.onRestoreInstanceState(savedInstanceState);
		}
	}
}
