/*
 * Base for holders that build their view once in the constructor and refill it through setData,
 * which stores the item and then calls bindData.
 */
package com.talritra.appstore.view.holder;

import android.view.View;

public abstract class BaseHolder<T> {
	protected View view;
	protected T data;

	/**
	 * 构造方法,初始化界面
	 */
	public BaseHolder() {
		// This runs before the subclass's own field initializers and constructor body, so
		// createView must not rely on subclass fields.
		view = createView();
	}

	/**
	 * 获取界面中控件对象
	 */
	public View getView() {
		return view;
	}

	/**
	 * 设置界面要显示的数据对象,会调用重写父类的bindData方法
	 */
	public void setData(T data) {
		this.data = data;
		bindData(data);
	}

	/**
	 * 想完成界面的初始化需要子类复写此方法
	 * @return 返回加载到的界面
	 */
	protected abstract View createView();

	/**
	 * 给界面填充数据，需要子类重写
	 */
	protected abstract void bindData(T data);

}
