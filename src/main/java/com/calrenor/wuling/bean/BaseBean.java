/*
 * Abstract serializable base that also inherits Android's _ID and _COUNT column-name constants.
 */
package com.calrenor.wuling.bean;

import android.provider.BaseColumns;

import java.io.Serializable;

public abstract class BaseBean implements BaseColumns, Serializable {

	private static final long serialVersionUID = 1L;

}
