/*
 * Wraps one HttpURLConnection for a single request and caches what it reads. Callers run
 * initialize with GET or POST and a URL, optionally set timeouts and headers, then read the
 * response code, content length or streams. Each getter fetches its value once and returns the
 * cached value on later calls. release closes the input stream, disconnects and resets every
 * field, so the object can be initialized again. The static easy_download helpers run this
 * sequence for a GET and either write the body to a file or return it as a byte array.
 */
package com.module.core;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 简易http请求
 */
public class XModuleHttp {
	public URL 					_url = null;
	public HttpURLConnection 	_conn = null;

	public InputStream 			_input_stream = null;
	public OutputStream 		_output_stream = null;

	public Map<String, String> 	_property_table = null;

	/**
	 * -1 means not fetched yet; the getters treat any value of 0 or more as cached.
	 */
	public int 					_response_code = -1;
    
    public int 					_content_length = -1;
    
    /**
     * These are static and not final, so changing them alters the defaults of every later download
     * call.
     */
    public static int 			XMODULE_HTTP_BUFFER_SIZE = 8192;
    public static int 			XMODULE_HTTP_CONNECT_TIMEOUT = 10000;
    public static int 			XMODULE_HTTP_READ_TIMEOUT = 30000;
    
    XModuleHttp(){
        
    }

	public boolean invalid() {
		return _url == null || _conn == null;
	}
	
	
	/**
	 * Returns 0 on success, -1 for a null method, -2 for a method other than GET or POST, -3 for
	 * an empty URL, -4 if already initialized, -5 for a bad URL and -6 if the connection could not
	 * be opened. Opening the connection does not send the request.
	 */
	public int initialize(String method, String url) {
		int code = -1;
		{
			if(method == null) {
				code = -1; return code;
			}
			
			if(method.equals("GET") || method.equals("POST")) {
				
			}else {
				code = -2; return code;
			}
			
			if(url == null || url.equals("")) {
				code = -3; return code;
			}
			
			// Refuses to replace a live connection, so a second initialize without release returns
			// -4.
			if(!invalid()) {
				code = -4; return code;
			}
		}
		
		{
			try {
				this._url = new URL(url);
				this._conn = (HttpURLConnection)_url.openConnection();
				this._conn.setRequestMethod(method);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			// Exceptions are only printed, so failure shows as a field left null: a malformed URL
			// leaves _url null, and an IOException from openConnection leaves _conn null.
			if(this._url == null) {
				code = -5; return code;
			}
			
			if(this._conn == null) {
				code = -6; return code;
			}
		}
		
		code = 0;
		
		return code;
	}

	public void release() {
		if(this._property_table != null) {
			this._property_table.clear();
			this._property_table = null;
		}
		
		if(this._input_stream != null) {
			try {
				this._input_stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			this._input_stream = null;
		}
		
		if(this._conn != null) {
			this._conn.disconnect();
			this._conn = null;
		}
		
		if(_url != null) {
			_url = null;
		}
		
		this._output_stream = null;
		this._response_code = -1;
		this._content_length = -1;
	}

	public int set_connect_timeout(int millisecond) {
		int code = -1;
		{
			if(invalid()) {
				code = -1; return code;
			}
		}
		
		{
			// Timeouts must be set before the connection is made, that is before any response or
			// stream getter runs.
			this._conn.setConnectTimeout(millisecond);
		}
		
		code = 0;

		return code;
	}

	public int set_read_timeout(int millisecond) {
		int code = -1;
		{
			if(invalid()) {
				code = -1; return code;
			}
		}
		
		{
			this._conn.setReadTimeout(millisecond);
		}
		
		code = 0;

		return code;
	}

	// 请求头附带值
	public int push_request_property(String property, String value) {
		int code = -1;
		{
			if(property == null || property.equals("")) {
				code = -1; return code;
			}
			
			if(value == null || value.equals("")) {
				code = -2; return code;
			}
			
			if(invalid()) {
				code = -3; return code;
			}
		}
		
		{
			if(this._property_table == null) {
				this._property_table = new HashMap<String, String>();
			}
			
			this._property_table.put(property, value);
			// The header goes straight onto the connection, so like the timeouts it must be added
			// before connecting; the table copy is cleared by release.
			this._conn.setRequestProperty(property, value);
			
		}
		
		code = 0;

		return code;
	}


	public int get_response_code() {
		int code = -1;
		{
			if(invalid()) {
				code = -1; return code;
			}
		}
		
		do {
			// 重复调用优化
			if(_response_code >= 0) {
				code = _response_code;
				break;
			}

			try {
				_response_code = _conn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			code = _response_code;
			
		}while(false);

		return code;
	}

	// 内容长度
	public int get_content_length() {
		int code = -1;
		{
			if(invalid()) {
				code = -1; return code;
			}
		}
		
		do {
			// 重复调用优化
			if(_content_length >= 0) {
				code = _content_length;
				break;
			}

			// getContentLength returns -1 when the length is unknown, for example with chunked
			// transfer. That value is re-queried on every call, and both downloaders reject it.
			_content_length = _conn.getContentLength();
			
			code = _content_length;

		}while(false);

		return code;
	}

    // 空值表示失败
	public InputStream get_input_stream() {
		InputStream stream = null;
        
		{
			if(invalid()) {
				return stream;
			}
		}
		
		do {
            // 重复调用优化
			if(this._input_stream != null) {				
                stream = this._input_stream;
				break;
			}

			try {
				this._input_stream = _conn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
                // For an HTTP error status getInputStream throws, so the caller gets null rather
                // than the error body.
                this._input_stream = null; break;
			}
			
			stream =  this._input_stream;
		}while(false);

		return stream;
	}

	public OutputStream get_output_stream() {
		OutputStream stream = null;
        
		{
			if(invalid()) {
				return stream;
			}
		}
		
		do {
            // 重复调用优化
			if(this._output_stream != null) {
                stream = this._output_stream;
				break;
			}

			try {
				// Getting the output stream opens the connection for a request body, so headers
				// and timeouts must already be set.
				this._output_stream = _conn.getOutputStream();
                
			} catch (IOException e) {
				e.printStackTrace();
                break;
			}

			stream =  this._output_stream;
		}while(false);
		
		return stream;
	}

	public static int easy_download_file(String url, String local_filename){
		return easy_download_file(url, local_filename, 
					XMODULE_HTTP_CONNECT_TIMEOUT, XMODULE_HTTP_READ_TIMEOUT);
	}
	
	/**
	 * Returns 0 on success. -1 to -3 mean setup failures, and -3 also means an unknown or zero
	 * content length. -4 means no input stream, -5 a file that cannot be created, and -6 a byte
	 * count that differs from the declared length.
	 */
	public static int easy_download_file(String url, String local_filename, int connect_timeout, int read_timeout){
		int code = -1;
		
		XModuleHttp download = new XModuleHttp();
		do{
			if(download.initialize("GET", url) != 0){
				code = -1; download.release(); break;
			}
			
			if(download.set_connect_timeout(connect_timeout) != 0){
				code = -2; download.release(); break;
			}
			
			if(download.set_read_timeout(read_timeout) != 0){
				code = -3; download.release(); break;
			}
			
		    // Reading the length sends the request, so the timeouts above already apply; a server
		    // that omits Content-Length makes the download fail.
		    int content_length = download.get_content_length();
		    if(content_length <= 0){
		    	code = -3; download.release(); break;
		    }
			
		    InputStream http_stream = download.get_input_stream();
		    if(http_stream == null){
		    	code = -4; download.release(); break;
		    }
		    
	        FileOutputStream file_stream;
	        try {
	            file_stream = new FileOutputStream(local_filename);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace(); 
	            code = -5; download.release(); break;
	        }
	        
	        // 写入
	        // 默认使用8192
	        int buffer_size = XMODULE_HTTP_BUFFER_SIZE;
	        int complete_count = 0;
	        byte[] buffer = new byte[buffer_size];
	        
	        // Copies in chunks of up to the buffer size until the declared length is reached. A
	        // read of 0 or -1, or a read exception (which leaves read_count at 0), ends the loop
	        // early. A 20000-byte body needs at least three reads, for example 8192, 8192 and
	        // 3616.
	        while(complete_count < content_length){
		    	int 	read_count = 0;
		    	
		    	try {
		    		read_count = http_stream.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	
		    	if(read_count <= 0){
		    		break;
		    	}
		    	
		    	try {
					file_stream.write(buffer, 0, read_count);
					complete_count = complete_count + read_count;
		    	} catch (IOException e) {
					e.printStackTrace();
					break;
				}
	        }
	        
	        // The connection is released before the size check, so both outcomes disconnect and
	        // both close the file stream; after a short download the partial file stays on disk.
	        download.release();
	        
	        if(complete_count != content_length){
	        	try {
	        		file_stream.close();
			    } catch (IOException e) {
					e.printStackTrace();
				}
	        	
	        	code = -6; break;
	        }
	        
	        try {
        		file_stream.close();
		    } catch (IOException e) {
				e.printStackTrace();
			}
	        
			
			code = 0;
		}while(false);
		
		return code;
	}

	public static byte[] easy_download_filebuffer(String url){
		return easy_download_filebuffer(url, XMODULE_HTTP_CONNECT_TIMEOUT, XMODULE_HTTP_READ_TIMEOUT);
	}
	
	public static byte[] easy_download_filebuffer(String url, int connect_timeout, int read_timeout){
		byte[] file_buffer = null;
		
		XModuleHttp download = new XModuleHttp();
		do{
			if(download.initialize("GET", url) != 0){
				file_buffer = null; download.release(); break;
			}
			
			if(download.set_connect_timeout(connect_timeout) != 0){
				file_buffer = null; download.release(); break;
			}
			
			if(download.set_read_timeout(read_timeout) != 0){
				file_buffer = null; download.release(); break;
			}
			
		    int content_length = download.get_content_length();
		    if(content_length <= 0){
		    	file_buffer = null; download.release(); break;
		    }
			
		    InputStream http_stream = download.get_input_stream();
		    if(http_stream == null){
		    	file_buffer = null; download.release(); break;
		    }
		    
	        // 写入
	        int complete_count = 0;
	        // The whole body is held in one array sized by Content-Length, and each read fills the
	        // remaining slice starting at complete_count.
	        byte[] content_buffer = new byte[content_length];
	        
	        while(complete_count < content_length){
		    	int 	read_count = 0;
		    	
		    	try {
		    		read_count = http_stream.read(content_buffer, 
		    				complete_count, content_length - complete_count);
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	
		    	if(read_count <= 0){
		    		break;
		    	}
		    	
		    	complete_count = complete_count + read_count;
	        }
	        
	        download.release();
	        
	        // A short body yields null; this second release finds every field already reset.
	        if(complete_count != content_length){
	        	file_buffer = null; download.release(); break;
	        }
	        
			
			file_buffer = content_buffer;
		}while(false);
		
		return file_buffer;
	}

}
