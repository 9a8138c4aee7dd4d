/*
 * Holds one loaded dex module: its name, file path and DexClassLoader, plus lookup tables keyed by
 * name. The class table is created on first insert_class, and the loader fills it as classes load.
 * find_interface only reads the interface table, returning null while it is absent or empty.
 */
package com.module.core;

import dalvik.system.DexClassLoader;

import java.util.HashMap;

public class XModuleData {
	
	public HashMap<String, Class<?>> 			_class_table = null;
	
	public HashMap<String, XModuleInterface> 	_interface_table = null;
	
	
	public DexClassLoader 						_dex_classloader = null;
	

    public String 								_filename = null;
    

	public String 								_name = null;

	
	
	
	public XModuleData(String name, String filename, DexClassLoader dex_classloader){
		assert(name != null && name != "");
		assert(filename != null && filename != "");
		assert(dex_classloader != null);
		
		_name = name;
		_filename = filename;
		_dex_classloader = dex_classloader;
	}
	
	/**
	 * Java asserts run only when enabled, so callers rely on this check to reject a null or empty
	 * name or file, or a null loader.
	 */
	public boolean is_invalid() {
		return _name == null || _name.isEmpty() 
				|| _filename == null || _filename.isEmpty()
				|| _dex_classloader == null;
	}
	
	public XModuleInterface find_interface(String name) {
		if(name == null || name == ""){
			return null;
		}
		
		if(_interface_table == null || _interface_table.isEmpty()){
			return null;
		}
		
		return _interface_table.get(name);
	}
	
	/**
	 * 
	 * @param name 
	 * @return	已加载类的内存地址
	 */
	public Class<?> find_class(String name) {
		if(name == null || name == ""){
			return null;
		}
		
		if(_class_table == null || _class_table.isEmpty()){
			return null;
		}
		
		return _class_table.get(name);
	}
	
	/**
	 * 
	 * @return  操作结果：是否成功
	 */
	public boolean insert_class(Class<?> clazz) {
		if(clazz == null){
			return false;
		}
		
		if(_class_table == null){
			_class_table = new HashMap<String, Class<?>>();
		}
		
		// Entries are keyed by the fully qualified name, so a second class with the same name
		// returns false and the first entry is kept.
		String name = clazz.getName();
		Class<?> entry = _class_table.get(name);
		if(entry != null) {
			return false;
		}
		
		_class_table.put(name, clazz);
		
		return true;
	}
    
}
