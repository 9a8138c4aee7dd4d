/*
 * Contract for a pluggable module: a validity check, initialization with the Application,
 * execution with generic object arguments, forwarding of Activity results, data lookup by int key,
 * and release. The int results are defined by implementations.
 */
package com.module.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * 插件模块的接口，XModuleBase 为默认实现
 */
public interface XModuleInterface {

	public boolean is_invalid();

	public int initialize(Application app);

	public int execute(Object[] args);

	public int activity_trigger(Activity activity, int param, Intent data);

	public Object get_data(int key);

	public void release();
}
