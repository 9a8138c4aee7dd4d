/*
 * Provides a default implementation of XModuleInterface that keeps its state in static fields.
 * initialize fills in a private app directory for native libraries, an ABI name taken from
 * os.arch, and the Application. release clears only the Application. Two static helpers build a
 * library path from a class name and find an activity's content view. The other interface methods
 * return fixed defaults of 0 or null.
 */
package com.module.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import java.io.File;

public class XModuleBase implements XModuleInterface{


	// 安装的库目录
	public static String _library_path = null;

	// 系统类型: arm64-v8a, armeabi, armeabi-v7a, x86, mips ...
	public static String _library_type = null;


	public static Application 	_app = null;



	/**
	 * Uses only the class's simple name, so class Foo gives _library_path + separator +
	 * "libFoo.so". initialize must run first, or the path begins with the text null.
	 */
	public static String extract_library(Class<?> static_class) {
		String class_name = static_class.getSimpleName();
		String library_filename = "lib" + class_name + ".so";
		return _library_path + File.separator + library_filename;
	}

	public static View get_activity_root_view(Activity activity) {
		if (activity == null) {
			return null;
		}

		Window window = activity.getWindow();

		View rootView = window.getDecorView();
		if (rootView == null) {
			return null;
		}

		// Returns the android.R.id.content view under the decor view, which is the parent of the
		// layout set with setContentView, not the decor view itself.
		View contentView = rootView.findViewById(Window.ID_ANDROID_CONTENT);
		if (contentView == null) {
			return null;
		}

		return contentView;
	}

	@Override
	public boolean is_invalid() {
		return _app == null; 
	}

	@Override
	public int initialize(Application app) {
		// Returns 0 on success, -1 for a null app, and -2 if the directory path is null.
		int code = -1;
		if (app != null){
			{
				// Both static values are computed once per process and survive release, which
				// resets only _app.
				if(_library_path == null) {
					File file = app.getDir("libs", Context.MODE_PRIVATE);
					_library_path = file.getPath();
					if(_library_path == null) {
						code = -2; return code;
					}
				}
			}
			
			{
				if(_library_type == null) {
					String sys_cpu_abi = System.getProperty("os.arch");
					
                    // The checks run in this order, so a string containing both armv8 and 86
                    // resolves to arm64-v8a; anything unmatched falls back to armeabi.
                    if(sys_cpu_abi.indexOf("armv8") != -1 || sys_cpu_abi.indexOf("aarch64") != -1) {
                        _library_type = "arm64-v8a";
                    }else if(sys_cpu_abi.indexOf("armv7") != -1) {
                        _library_type = "armeabi-v7a";
                    }else if(sys_cpu_abi.indexOf("86") != -1) {
                        _library_type = "x86";
                    }else if(sys_cpu_abi.indexOf("mips") != -1) {
                        _library_type = "mips";
                    }else {
                        _library_type = "armeabi";
                    }
				}
			}
			
			_app = app;
			code = 0;
		}

		return code;
	}

	@Override
	public void release() {
		_app = null;
	}

	@Override
	public int execute(Object[] args) {
		return 0;
	}

	@Override
	public int activity_trigger(Activity activity, int param, Intent data) {
		return 0;
	}
	
	@Override
	public Object get_data(int key) {
		return null;
	}

}
