/*
 * Narrows Glide's RequestManager so every request builder and configuration call returns the
 * project's GlideRequest or GlideRequests type, which keeps fluent chains on those types. Each
 * override calls the superclass and casts the result. The casts hold because `as` here always
 * creates a GlideRequest, and the superclass builds its typed requests through `as`. The
 * configuration methods return this same manager. Stored default options are always kept as
 * GlideOptions, whatever type the caller passes in.
 */
package com.calnoto.managercloud.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
	@SuppressLint("VisibleForTests") public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@CheckResult
	public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		// Every typed request is created here, so it is the one place that fixes the concrete
		// builder type that the casts below depend on.
		return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
	}

	@NonNull
	public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
		// Merges the given options into the current defaults; the superclass returns this manager,
		// so the downcast cannot fail.
		return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
	}

	@NonNull
	public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
		// Replaces the defaults outright instead of merging them, and ends up in setRequestOptions
		// below.
		return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
	}

	@NonNull
	public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
		// The listener is added as a default for requests this manager starts later.
		return (GlideRequests) super.addDefaultRequestListener(listener);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Bitmap> asBitmap() {
		// asBitmap, asGif, asDrawable and asFile differ only in the resource class they ask `as`
		// for.
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@CheckResult
	@NonNull
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
		// The load overloads go through asDrawable, so each yields a Drawable request whatever the
		// source type; a null source is passed on unchanged.
		return (GlideRequest<Drawable>) super.load(bitmap);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
		return (GlideRequest<Drawable>) super.load(drawable);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable String string) {
		return (GlideRequest<Drawable>) super.load(string);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable Uri uri) {
		return (GlideRequest<Drawable>) super.load(uri);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable File file) {
		return (GlideRequest<Drawable>) super.load(file);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer integer) {
		return (GlideRequest<Drawable>) super.load(integer);
	}

	@Deprecated
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable URL url) {
		// Overrides a deprecated superclass overload only to narrow its return type, so calls on a
		// URL also get a GlideRequest.
		return (GlideRequest<Drawable>) super.load(url);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
		return (GlideRequest<Drawable>) super.load(bytes);
	}

	@CheckResult
	@NonNull
	public GlideRequest<Drawable> load(@Nullable Object object) {
		// Catch-all for model types with no dedicated overload.
		return (GlideRequest<Drawable>) super.load(object);
	}

	@CheckResult
	@NonNull
	public GlideRequest<File> downloadOnly() {
		// Returns a File request, so the target receives the file rather than a decoded image.
		return (GlideRequest<File>) super.downloadOnly();
	}

	@CheckResult
	@NonNull
	public GlideRequest<File> download(@Nullable Object object) {
		return (GlideRequest<File>) super.download(object);
	}

	@CheckResult
	@NonNull
	public GlideRequest<File> asFile() {
		return (GlideRequest<File>) super.asFile();
	}

	protected void setRequestOptions(@NonNull RequestOptions toSet) {
		// Keeps the stored options typed as GlideOptions so later option calls can use its
		// members; other RequestOptions are copied into a fresh GlideOptions via apply.
		if (toSet instanceof GlideOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions((new GlideOptions()).apply(toSet));
		}

	}
}
