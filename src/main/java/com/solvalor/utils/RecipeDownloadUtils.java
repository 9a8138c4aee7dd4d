/*
 * Saves a recipe for offline use. The recipe JSON is fetched by id through the API client and
 * written to a per-recipe directory on external storage, named by the MD5 of the id. It is then
 * parsed into a RecipeDetailBean, whose cover, avatar and, in the full variant, step images are
 * copied from the image cache or fetched over HTTP into the same directory, and the record is then
 * stored through the download database service. Files that already exist are skipped, so a
 * repeated call only fills in what is missing. Images can also be shown from that directory,
 * falling back to a background download followed by a view update posted through the shared static
 * Handler.
 */
package com.solvalor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.widget.ImageView;

import com.solvalor.bean.RecipeDetailBean;
import com.solvalor.db.DownloadDadabaseService;
import com.solvalor.image.UrlImageViewHelper;
import app.runtime.AppRuntime;
import app.request.ApiClient;
import com.solvalor.sdk.utils.FileUtils;
import app.media.JsonUtil;
import app.request.util.StringUtil;
import com.solvalor.sdk.api.util.UrlJsonManager;
import com.solvalor.sprite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class RecipeDownloadUtils {
	
	/**
	 * Cached pool that runs the big step-image downloads and the syncImageFileFromNet downloads
	 * off the caller's thread.
	 */
	ThreadPoolExecutor mThreadPoolExecutor;
	/**
	 * Static and created when the class is first loaded, so it is bound to the looper of the
	 * thread that loads it; syncImageFileFromNet posts ImageView updates through it.
	 */
	public static Handler mHandler=new Handler();
	Context mContext;
	DownloadDadabaseService databaseService;
	public RecipeDownloadUtils(Context context) {
		mContext=context;
		databaseService=new DownloadDadabaseService(context);	
		mThreadPoolExecutor= (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}
	
	
	/**
	 * Returns the JSON file path that the download methods recorded for this recipe in the
	 * download database.
	 */
	public String getRecipeFilePath(String recipeid){
		return databaseService.findFilePath(recipeid);
	}
	
	/**
	 * Builds an image path inside the recipe directory: MD5 of the recipe id as the folder and MD5
	 * of the image URL as the file name, the same naming syncImageFileFromNet uses.
	 */
	public String getRecipeImageFilePath(String recipeid,String pic){
		String downLoadDir=Environment.getExternalStorageDirectory().getPath()+"/meishichina/sprite/download/"+StringUtil.getMD5String(recipeid)+"/";
		return downLoadDir + StringUtil.getMD5String(pic);
	}
	
	/**
	 * 是否存在下载记录
	 */
	public boolean exsitDownloadRecipe(String recipeId){
		return  databaseService.exsitRecipe(recipeId);
	}
	
	/**
	 * 开始下载，不下载步骤图片
	 */
	public boolean doDownLoadRecipeWithoutImage(String recipeId) throws IOException{
		RecipeDetailBean mRecipeDetailBean=null;
		if (recipeId==null) {
			return false;
		}
		
		// The session id is sent with the recipe request; for a context that is neither an
		// Activity nor an Application it stays empty.
		String uid = "";
		if (mContext instanceof Activity) {
			uid = AppRuntime.getSessionId();
		} else if (mContext instanceof Application) {// 全局
			uid = AppRuntime.getSessionId();
		}
		
		// Each recipe gets its own directory, e.g. id "123" maps to .../download/<md5 of "123">/,
		// and the JSON file inside it has that same MD5 name.
		String downLoadDir=Environment.getExternalStorageDirectory().getPath()+"/meishichina/sprite/download/"+StringUtil.getMD5String(recipeId)+"/";
		String fileName=StringUtil.getMD5String(recipeId);		
		File downLoadPath=new File(downLoadDir);
		if(!downLoadPath.exists()){
			downLoadPath.mkdirs();
		}
		File downLoadRecipeFile=new File(downLoadDir + fileName);
        //下载菜谱json
		if(!downLoadRecipeFile.exists()){
			// An existing JSON file is reused without fetching again, so the stored copy stays
			// until the file is removed.
			saveFileFromNet(recipeId,uid,downLoadDir + fileName);
		}
		
		//读取json文件
		try {
			// The saved response is an object keyed by request name, and the recipe sits under
			// "recipe_getRecipeById", the key saveFileFromNet sent; any read or parse failure
			// leaves the bean null, so the method returns false without writing the database.
			String jsonString=FileUtils.readTextFile(new File(downLoadDir + fileName));
			JSONObject jo = new JSONObject(jsonString);
			String recipejson = jo.get(
					"recipe_getRecipeById").toString();
			mRecipeDetailBean = (RecipeDetailBean) JsonUtil
					.fromJson(recipejson, RecipeDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mRecipeDetailBean==null){
			return false;
		}
		
		
		//下载图片资源
		
		//大图
		File bigImageFile=new File(UrlImageViewHelper.getImagePathForUrl(mRecipeDetailBean.fcover));
		// The local copy keeps the file name the image cache uses for that URL, so each image is
		// stored once; a file already in the cache is copied instead of downloaded.
		File downLoadBigImageFile=new File(downLoadDir+bigImageFile.getName());
		if(!downLoadBigImageFile.exists()){
			if(bigImageFile!=null&&bigImageFile.exists()){
				FileUtils.copyFile(bigImageFile, downLoadBigImageFile);
			}else{
				saveImageFileFromNet(mRecipeDetailBean.fcover, downLoadBigImageFile.getAbsolutePath());
			}
		}
		
		//用户头像
		File userImageFile=new File(UrlImageViewHelper.getImagePathForUrl(mRecipeDetailBean.avatar));
		File downLoadUserImageFile=new File(downLoadDir+userImageFile.getName());
		if(!downLoadUserImageFile.exists()){
			if(userImageFile!=null&&userImageFile.exists()){
				FileUtils.copyFile(userImageFile, downLoadUserImageFile);
			}else{
				saveImageFileFromNet(mRecipeDetailBean.avatar, downLoadUserImageFile.getAbsolutePath());
			}
		}
		
		
		//小图
		File smallImageFile=new File(UrlImageViewHelper.getImagePathForUrl(mRecipeDetailBean.cover));
		File downLoadSmallImageFile=new File(downLoadDir+smallImageFile.getName());
		if(!downLoadSmallImageFile.exists()){
			if(smallImageFile!=null&&smallImageFile.exists()){
				FileUtils.copyFile(smallImageFile, downLoadSmallImageFile);
			}else{
				saveImageFileFromNet(mRecipeDetailBean.cover, downLoadSmallImageFile.getAbsolutePath());
			}
		}
		//保存数据库
		databaseService.saveOrUpdateDownLoadRecipe(recipeId, mRecipeDetailBean.title, mRecipeDetailBean.mainingredient, mRecipeDetailBean.cover, downLoadDir + fileName);
		// Returns true once the record is saved even if an image could not be fetched, because
		// saveImageFileFromNet logs its errors instead of throwing.
		return true;
	}
	
	
	/**
	 * 开始下载
	 */
	public boolean doDownLoadRecipe(String recipeId) throws IOException{
		RecipeDetailBean mRecipeDetailBean=null;
		if (recipeId==null) {
			return false;
		}
		String uid = "";
		if (mContext instanceof Activity) {
			uid = AppRuntime.getSessionId();
		} else if (mContext instanceof Application) {// 全局
			uid = AppRuntime.getSessionId();
		}
		
		
		// Same layout and JSON, cover and avatar handling as doDownLoadRecipeWithoutImage; this
		// variant also stores the step images below.
		String downLoadDir=Environment.getExternalStorageDirectory().getPath()+"/meishichina/sprite/download/"+StringUtil.getMD5String(recipeId)+"/";
		String fileName=StringUtil.getMD5String(recipeId);
		File downLoadPath=new File(downLoadDir);
		if(!downLoadPath.exists()){
			downLoadPath.mkdirs();
		}
		File downLoadRecipeFile=new File(downLoadDir + fileName);
        //下载菜谱json
		if(!downLoadRecipeFile.exists()){
			saveFileFromNet(recipeId,uid,downLoadDir + fileName);
		}
		
		//读取json文件
		try {
			String jsonString=FileUtils.readTextFile(new File(downLoadDir + fileName));
			JSONObject jo = new JSONObject(jsonString);
			String recipejson = jo.get(
					"recipe_getRecipeById").toString();
			mRecipeDetailBean = (RecipeDetailBean) JsonUtil
					.fromJson(recipejson, RecipeDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mRecipeDetailBean==null){
			return false;
		}
		
		
		//下载图片资源
		
		//大图
		File bigImageFile=new File(UrlImageViewHelper.getImagePathForUrl(mRecipeDetailBean.fcover));
		File downLoadBigImageFile=new File(downLoadDir+bigImageFile.getName());
		if(!downLoadBigImageFile.exists()){
			if(bigImageFile!=null&&bigImageFile.exists()){
				FileUtils.copyFile(bigImageFile, downLoadBigImageFile);
			}else{
				saveImageFileFromNet(mRecipeDetailBean.fcover, downLoadBigImageFile.getAbsolutePath());
			}
		}
		
		//用户头像
		File userImageFile=new File(UrlImageViewHelper.getImagePathForUrl(mRecipeDetailBean.avatar));
		File downLoadUserImageFile=new File(downLoadDir+userImageFile.getName());
		if(!downLoadUserImageFile.exists()){
			if(userImageFile!=null&&userImageFile.exists()){
				FileUtils.copyFile(userImageFile, downLoadUserImageFile);
			}else{
				saveImageFileFromNet(mRecipeDetailBean.avatar, downLoadUserImageFile.getAbsolutePath());
			}
		}
		
		
		//小图
		File smallImageFile=new File(UrlImageViewHelper.getImagePathForUrl(mRecipeDetailBean.cover));
		File downLoadSmallImageFile=new File(downLoadDir+smallImageFile.getName());
		if(!downLoadSmallImageFile.exists()){
			if(smallImageFile!=null&&smallImageFile.exists()){
				FileUtils.copyFile(smallImageFile, downLoadSmallImageFile);
			}else{
				saveImageFileFromNet(mRecipeDetailBean.cover, downLoadSmallImageFile.getAbsolutePath());
			}
		}
		
		//步骤过程图/大图
	     final  ArrayList<HashMap<String, String>> stepList=mRecipeDetailBean.steps;
		 // Each step map supplies a "pic" and a "bigpic" URL; the small image is saved on this
		 // thread, the big one is handed to the pool when it is not in the cache.
		 for(int i=0;i<stepList.size();i++){
				File stepImage=new File(UrlImageViewHelper.getImagePathForUrl(stepList.get(i).get("pic")));
				File stepBigImage=new File(UrlImageViewHelper.getImagePathForUrl(stepList.get(i).get("bigpic")));
				
			    File downLoadStepImage=new File(downLoadDir+stepImage.getName());
				final File downLoadStepBigImage=new File(downLoadDir+stepBigImage.getName());
				
				if(!downLoadStepImage.exists()){
					if(stepImage!=null&&stepImage.exists()){
						FileUtils.copyFile(stepImage, downLoadStepImage);
					}else{
					     saveImageFileFromNet(stepList.get(i).get("pic"), downLoadStepImage.getAbsolutePath());	
					}
				}
				// Final copy of the loop index so the anonymous Runnable can read it.
				final int index=i;
				if(!downLoadStepBigImage.exists()){
					if(stepBigImage!=null&&stepBigImage.exists()){
						FileUtils.copyFile(stepBigImage, downLoadStepBigImage);
					}else{
						// These tasks are not awaited, so the database record can be written while
						// big step images are still downloading.
						mThreadPoolExecutor.execute(new Runnable() {
							@Override
							public void run() {
								// Lowers the worker's priority so image fetching yields to UI
								// work.
								Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
							     saveImageFileFromNet(stepList.get(index).get("bigpic"), downLoadStepBigImage.getAbsolutePath());
								
							}
						});
						
					}
					
				}
		  }
		//保存数据库
		databaseService.saveOrUpdateDownLoadRecipe(recipeId, mRecipeDetailBean.title, mRecipeDetailBean.mainingredient, mRecipeDetailBean.cover, downLoadDir + fileName);
		return true;
	}
	
	
	/**
	 * 根据URL下载图片文件
	 */
	 public void saveImageFileFromNet(String imageURL,String fileOutName) {
		 FileOutputStream ouputStrem=null;
		 InputStream inputStream=null;
		 File destFile=new File(fileOutName);
         try {
        	
        	URL url = new URL(imageURL);
        	HttpURLConnection conn=(HttpURLConnection)url.openConnection();
        	// Only the read timeout is set, at 20 seconds; the connect timeout is left at the
        	// connection default.
        	conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            inputStream=conn.getInputStream();
			ouputStrem = new FileOutputStream(destFile);
            if(conn.getResponseCode()==200){
            if(inputStream!= null){
                byte[] buf = new byte[1024];
				int length = -1;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((length = inputStream.read(buf)) != -1) {
					ouputStrem.write(buf, 0, length);
				} 
            }
            }
          }catch(Exception e){
        	  e.printStackTrace();
        	  // Any failure, such as a malformed URL or an I/O error, deletes the partial file so
        	  // later existence checks do not treat it as complete.
        	  destFile.delete();
        }finally{
        	  // Each stream is closed in its own try, so a failure closing one still lets the
        	  // other close.
        	  if(inputStream!=null){
        		  try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	  }
        	  if(ouputStrem!=null){
        		  try {
        			  ouputStrem.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	  }
          }
     }
	 
	 
	 /**
	  * Shows a recipe image from its offline file when present; otherwise sets a placeholder at
	  * once, downloads into the MD5-named file on the pool, then decodes it through the Handler.
	  * It touches the ImageView directly, so it is meant to be called on the UI thread.
	  */
	 public void syncImageFileFromNet(final ImageView imageView,final String imageUrl,String recipeId){
		String downLoadDir=Environment.getExternalStorageDirectory().getPath()+"/meishichina/sprite/download/"+StringUtil.getMD5String(recipeId)+"/";
		final File targetFile=new File(downLoadDir + StringUtil.getMD5String(imageUrl));
		if(targetFile.exists()){
			imageView.setImageBitmap(BitmapFactory.decodeFile(targetFile.getAbsolutePath()));
		}else{ 
			imageView.setImageResource(R.drawable.placeholder_43_big);
			mThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					saveImageFileFromNet(imageUrl,targetFile.getAbsolutePath());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// If the download failed, the file was deleted, decodeFile returns
							// null and the view is cleared.
							imageView.setImageBitmap(BitmapFactory.decodeFile(targetFile.getAbsolutePath()));
								}
					});
				 }
			});
		   }
	 }
	 
	 
	 
	 /**
	  * 根据菜谱ID下载菜谱文件
	  */
	    public void saveFileFromNet(String id,String uid,String destDir) {
	    	HashMap<String, Object> mMap=new HashMap<String, Object>();
			// The map key names the API call; the download methods later read the recipe back from
			// the saved file under this same key.
			mMap.put("recipe_getRecipeById", UrlJsonManager.getRecipeById(id, uid));
	        // The response text is written unchanged to the path passed as destDir, which callers
	        // give as the full file path; write errors are only logged.
	        String content=ApiClient.requestSync(mContext, mMap);
	        File destFile=new File(destDir);
            try {
				FileUtils.writeTextFile(destFile, content);
			}catch(Exception e){
				e.printStackTrace();
			}
	        }
	    
	
}
