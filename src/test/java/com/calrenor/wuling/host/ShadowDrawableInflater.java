package com.calrenor.wuling.host;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host fix: AppCompat 23's TintResources is made with the old Resources constructor, which loads
 * drawable classes (a ProgressBar's spinner) through the system class loader, outside Robolectric's
 * sandbox. This makes every DrawableInflater use the sandbox's loader.
 */
@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
public class ShadowDrawableInflater {
	@RealObject
	private DrawableInflater real;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		Shadow.invokeConstructor(DrawableInflater.class, real, ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
	}
}
