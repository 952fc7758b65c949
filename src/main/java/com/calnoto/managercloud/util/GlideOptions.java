/*
 * The app's typed RequestOptions for its Glide API: GlideRequests keeps its stored default options
 * as this type. Only delegates to the superclass and casts the result, which holds because
 * RequestOptions returns this same object from apply.
 */
package com.calnoto.managercloud.util;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
