/*
 * Keeps a process-wide registry of dex modules loaded from files, keyed by module name. initialize
 * stores the Application. load_module then creates a DexClassLoader for a file, wraps it in
 * XModuleData and caches it. load_module_class loads classes through that loader and caches them
 * in the module, while the find methods only read the caches. A separate static helper loads an
 * activity class from an installed package with this app's signature and calls its onCreate by
 * reflection.
 */
package com.module.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class XModuleLoader {
	private XModuleLoader() {

	}

	/**
	 * ******************************** instance
	 */
	private static XModuleLoader _self = null;
	public static XModuleLoader instance() {
		// The instance is created on the first call and reused afterwards.
		return (_self == null ? (_self = new XModuleLoader()) : _self);
	}

	/**
	 * ******************************** data members
	 */
	private HashMap<String, XModuleData> _library_table = new HashMap<String, XModuleData>();
	private Application _app = null;
	
	/**
	 * ******************************** methods
	 */
	public boolean is_invalid() {
		return _app == null;
	}

	public boolean initialize(Application app)
	{
		boolean is_succ = false;
		do
		{
			if (app == null) {
				break;
			}

			// Only the first non-null Application is kept; a later call returns false and leaves
			// the stored one in place.
			if (this._app != null)
			{
				break;
			}

			this._app = app;

			is_succ = true;

		} while (false);

		return is_succ;

	}
	

	public XModuleData load_module(String module_name) {
		if(is_invalid()) {
			return null;
		}
		
		// Defaults to a develop folder under external storage, so a module x.dex is looked up as
		// that folder plus /x.dex.
		String external_path = Environment.getExternalStorageDirectory().toString();
		String module_path = external_path + File.separator + "develop";
		
		return load_module(module_path, module_name);
	}
	
	public XModuleData load_module(String module_path, String module_name) {
		// PS: 1. 该接口暂未支持lib、so库加载
		//	   2. 该接口暂未支持加密文件
		////////////////////////////////
		
		if(module_name == null || module_name.isEmpty()){
			return null;
		}
		
		if(is_invalid()) {
			return null;
		}
		
		// A module already in the table makes this return null rather than the cached entry, so
		// repeat lookups go through find_module_data.
		XModuleData module_data = find_module_data(module_name);
		if(module_data != null){
			return null;
		}
		
		File input_module_file = new File(module_path + File.separator + module_name);
		if (!input_module_file.exists()) {
			return null;
		}

		// The app-private dex directory receives the optimized output. The native library path is
		// null, and the parent is the app's class loader, which is asked first for any class.
		String internal_path = _app.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
		DexClassLoader dex_classloader = new DexClassLoader(input_module_file.getAbsolutePath(),
				internal_path, null, _app.getClassLoader());
		
		module_data = new XModuleData(module_name, input_module_file.getAbsolutePath(),
				dex_classloader);
		if(module_data.is_invalid()) {
			return null;
		}
		
		// cache
		_library_table.put(module_name, module_data);

		return module_data;
	}
	
	
	// dex class
	public Class<?> load_module_class(String module_name, String dex_packagename_classname) {
		if(module_name == null) {
			return null;
		}
		if(dex_packagename_classname == null) {
			return null;
		}

		XModuleData module_data = find_module_data(module_name);
		if(module_data == null) {
			return null;
		}

		// Checks the module's cache first. On a miss it asks the module's DexClassLoader and
		// stores the result, so later calls return the same Class object. A missing class returns
		// null after its exception is printed.
		Class<?> dex_class = module_data.find_class(dex_packagename_classname);
		if(dex_class == null){
			try {
				dex_class = module_data._dex_classloader.loadClass(dex_packagename_classname);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			if(dex_class == null) {
				return null;
			}
			
			module_data.insert_class(dex_class);
		}

		return dex_class;
	}
	
	public XModuleInterface find_module_interface(String module_name, String dex_packagename_classname) {
		XModuleData module;
		do {
			if(module_name == null) {
				module = null; break;
			}
			
			module = find_module_data(module_name);
		}while(false);
		
		// Looks only in the module's interface table and returns null for an unknown module or a
		// null name.
		return (module == null ? null : module.find_interface(dex_packagename_classname));
	}
	
	public Class<?> find_module_class(String module_name, String dex_packagename_classname) {
		XModuleData module;
		do {
			if(module_name == null) {
				module = null; break;
			}
			
			module = find_module_data(module_name);
		}while(false);
		
		// Unlike load_module_class, this never loads; classes not loaded yet give null.
		return (module == null ? null : module.find_class(dex_packagename_classname));
	}
	
	public XModuleData find_module_data(String module_name) {
		XModuleData module_data;
		do {
			if(module_name == null || _library_table == null || _library_table.isEmpty()) {
				module_data = null;	break;
			}

			module_data = _library_table.get(module_name);
		}while(false);

		return module_data;
	}

	/*
	 * plugin apk file
	 */

	public static boolean start_plugin_apk(Application app,
			String apk_filepath, String package_name, String main_activity_class){

		// Returns true only when every step succeeds; each failure prints its exception and breaks
		// out of the do-while(false) block.
		boolean is_succ = false;

		do
		{
			if(apk_filepath == null || apk_filepath == ""){
				break;
			}

			Context ct=null;
			try {
				// The target package must be signed with the same certificate as this app; only
				// then does createPackageContext with CONTEXT_INCLUDE_CODE load its code into this
				// process.
				if (app.getPackageManager().checkSignatures(app.getPackageName(), package_name)
						!= PackageManager.SIGNATURE_MATCH) {
					break;
				}
				ct = app.createPackageContext(package_name,
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				break;
			}

			Class<?> class_activity=null;
			try {
				class_activity = ct.getClassLoader().loadClass(main_activity_class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				break;
			}

			Constructor<?> localConstructor = null;
			try {
				localConstructor = class_activity.getConstructor(new Class[0]);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				break;
			}
			
			Activity instance_activity = null;
			try {
				try {
					// The activity is built through its public no-argument constructor, so the
					// system does not attach it to a window or context.
					instance_activity = (Activity) localConstructor.newInstance(new Object[0]);
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					break;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					break;
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
				break;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				break;
			}
			
			Method method = null;
			try {
				// getDeclaredMethod finds onCreate only if the class itself declares it; an
				// inherited onCreate is not found.
				method = class_activity.getDeclaredMethod("onCreate", new Class[] { Bundle.class });
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				break;
			}
			
			// setAccessible allows a protected onCreate to be invoked from outside its class.
			method.setAccessible(true);
			Bundle localBundle = new Bundle();
			localBundle.putInt("id", 111);
			
			try {
				method.invoke(instance_activity, new Object[] { localBundle });
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				break;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				break;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				break;
			}
			
			is_succ = true;
		}while(false);
		
		return is_succ;
	}
}
