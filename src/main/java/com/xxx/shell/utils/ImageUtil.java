/*
 * Wraps Glide for loading images into ImageViews. init sets up what later requests use: RESOURCE
 * disk caching, MyOkHttpUrlLoader placed first for URL-to-stream loads, and a main-thread Handler.
 * The loadImage overloads funnel into three near-identical bodies. Each picks an error image, adds
 * center-crop and rounded corners for RoundedImageView targets, chooses GIF or bitmap decoding
 * from the URL and starts the request. One of these bodies also attaches a RequestListener.
 * Another overload fetches the bitmap through Api first and reports the outcome through Callback.
 */
package com.xxx.shell.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mh69.R;
import com.xxx.shell.http_api.Api;

import java.io.InputStream;

public class ImageUtil {

    public static void init(Context context) {
        // RESOURCE caches only the decoded, transformed result on disk, not the original download.
        Glide.init(context, new GlideBuilder()
                .setDefaultRequestOptions(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)));
        // prepend puts this loader ahead of Glide's built-in GlideUrl loaders, and because its
        // handles always returns true it serves every URL load.
        Glide.get(context).getRegistry().prepend(GlideUrl.class, InputStream.class,
                new MyOkHttpUrlLoader.Factory());
        // The handler is bound to the main looper of the given context.
        handler = new Handler(context.getMainLooper());
    }

    public static void loadImage(String url, ImageView view, RequestOptions options, boolean isAsync) {
        // Forwards with a null Bitmap, which selects the four-argument Bitmap overload.
        loadImage(url, view, options, null);
    }

    public static void loadImage(String url, ImageView view, RequestOptions options, Bitmap bitmap) {
        if (view == null) return;
        // The error image is resolved as follows: the app icon error drawable by default; 0 when
        // options already carry an error Drawable, so that Drawable wins; otherwise the error
        // resource id from options. placeholder is 0 only when options is non-null.
        int placeholder = getAppIconErrorPlaceholder();
        if (options != null) {
            if (options.getErrorPlaceholder() != null) {
                placeholder = 0;
            } else if (options.getErrorId() != 0) {
                placeholder = options.getErrorId();
            }
        }
        // For views other than RoundedImageView, the resolved placeholder is used only when url is
        // empty; otherwise any error image comes from options alone.
        if (view instanceof RoundedImageView) {
            float roundRad = ((RoundedImageView) view).getCornerRadius();
            // With no corner radius, center-crop is added only to options that already exist; no
            // new options are created.
            if (roundRad <= 0) {
                if (options != null) {
                    options = options.transform(new CenterCrop());
                    if (placeholder != 0) options = options.error(placeholder);
                }
            } else {
                // The radius is truncated to whole pixels, so 8.7 becomes 8. Center-crop runs
                // before rounding, so the corners are cut on the cropped image.
                RoundedCorners roundedCorners = new RoundedCorners((int) roundRad);
                MultiTransformation multi = new MultiTransformation(new CenterCrop(), roundedCorners);
                if (options == null) {
                    options = new RequestOptions();
                }
                options = options.transform(multi);
                // A non-zero placeholder sets the error resource, so rounded views fall back to
                // the app icon error image when options had none.
                if (placeholder != 0) options = options.error(placeholder);
            }
        }
        try {
            RequestManager requestManager = Glide.with(view);
            RequestBuilder builder;
            // With an empty url the error image itself becomes the model: the Drawable from
            // options when placeholder is 0 (options is then non-null), or else the drawable for
            // the resource id.
            if (TextUtils.isEmpty(url)) {
                builder = requestManager.load(placeholder == 0 ? options.getErrorPlaceholder() : view.getContext().getDrawable(placeholder));
            } else {
                // A url containing .gif is decoded as an animated GIF unless a Bitmap was
                // supplied; a supplied Bitmap is loaded instead of the url.
                if (url.contains(".gif") && bitmap == null) {
                    builder = requestManager.asGif();
                } else {
                    builder = requestManager.asBitmap();
                }
                if (bitmap != null) {
                    builder = builder.load(bitmap);
                } else {
                    builder = builder.load(url);
                }
            }
            if (options != null) {
                builder = builder.apply(options);
            }
            builder.into(view);
        } catch (Exception e) {
            // Any exception while building or starting the request is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public static void loadImage(String url, ImageView view, boolean async) {
        // Delegates with no options, so the default error resolution applies.
        loadImage(url, view, null, async);
    }

    public static void loadImage(String url, ImageView view, boolean async, int errRes) {
        // errRes becomes the error id in options and is then used as the placeholder.
        RequestOptions options = new RequestOptions().error(errRes);
        loadImage(url, view, options, async);
    }

    public static void loadImage(String url, ImageView view, boolean async, Drawable drawable) {
        // A Drawable error makes placeholder 0, so that Drawable is shown for an empty url.
        RequestOptions options = new RequestOptions().error(drawable);
        loadImage(url, view, options, async);
    }

    public static void loadImage(Bitmap bitmap, String url, ImageView view) {
        // The url still matters here: if it is empty, the error image is shown instead of the
        // Bitmap.
        loadImage(url, view, null, bitmap);
    }

    public static void loadImage(Object model, ImageView view, boolean gif) {
        // Loads any Glide model with no options or error image; a null view or model does nothing.
        if (view == null || model == null) return;
        RequestManager requestManager = Glide.with(view);
        try {
            RequestBuilder builder;
            if (gif) {
                builder = requestManager.asGif();
            } else {
                builder = requestManager.asBitmap();
            }
            builder.load(model).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(ImageView view, String url, Callback callback) {
        // The bitmap is fetched through Api first. Showing it and calling success are posted to
        // the view's message queue. A null bitmap reports a NullPointerException to the callback.
        new Api.loadBitmap(url).load(true, new Api.IData<Bitmap>() {

            @Override
            public void onData(Bitmap data) {
                if (data != null) {
                    view.post(() -> {
                        ImageUtil.loadImage(data, url, view);
                        callback.success();
                    });
                } else {
                    if (callback != null) {
                        callback.fail(new NullPointerException());
                    }
                }
            }

            @Override
            public void onErr(Throwable e) {
                // Runs the default error handling of IData before passing the error to the
                // callback.
                Api.IData.super.onErr(e);
                callback.fail(e);
            }
        });
    }

    /**
     * Reports the outcome of the Api-backed load: success after the bitmap is handed to the view,
     * fail with the cause otherwise.
     */
    public interface Callback {
        void success();

        void fail(Throwable throwable);
    }

    public static void loadImage(String url, ImageView view, RequestOptions options, Bitmap bitmap, String cacheType) {
        // Follows the same error-image, transform and model selection steps as the four-argument
        // Bitmap overload.
        if (view == null) return;
        int placeholder = getAppIconErrorPlaceholder();
        if (options != null) {
            if (options.getErrorPlaceholder() != null) {
                placeholder = 0;
            } else if (options.getErrorId() != 0) {
                placeholder = options.getErrorId();
            }
        }
        if (view instanceof RoundedImageView) {
            float roundRad = ((RoundedImageView) view).getCornerRadius();
            if (roundRad <= 0) {
                if (options != null) {
                    options = options.transform(new CenterCrop());
                    if (placeholder != 0) options = options.error(placeholder);
                }
            } else {
                RoundedCorners roundedCorners = new RoundedCorners((int) roundRad);
                MultiTransformation multi = new MultiTransformation(new CenterCrop(), roundedCorners);
                if (options == null) {
                    options = new RequestOptions();
                }
                options = options.transform(multi);
                if (placeholder != 0) options = options.error(placeholder);
            }
        }
        try {
            RequestManager requestManager = Glide.with(view);
            RequestBuilder builder;
            if (TextUtils.isEmpty(url)) {
                builder = requestManager.load(placeholder == 0 ? options.getErrorPlaceholder() : view.getContext().getDrawable(placeholder));
            } else {
                if (url.contains(".gif") && bitmap == null) {
                    builder = requestManager.asGif();
                } else {
                    builder = requestManager.asBitmap();
                }
                if (bitmap != null) {
                    builder = builder.load(bitmap);
                } else {
                    builder = builder.load(url);
                }
            }
            if (options != null) {
                builder = builder.apply(options);
            }
            builder.into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(String url, ImageView view, RequestOptions options, boolean isAsync, RequestListener listener) {
        // Forwards with a null Bitmap to the listener variant below.
        loadImage(url, view, options, null, listener);
    }

    public static void loadImage(String url, ImageView view, boolean async, Drawable drawable, RequestListener listener) {
        // A Drawable error sets placeholder to 0 in the listener variant, so an empty url shows
        // that Drawable.
        RequestOptions options = new RequestOptions().error(drawable);
        loadImage(url, view, options, async, listener);
    }

    public static void loadImage(Bitmap bitmap, String url, ImageView view, RequestListener listener) {
        // Loads the Bitmap with the listener; an empty url shows the error image instead.
        loadImage(url, view, null, bitmap, listener);
    }

    public static void loadImage(String url, ImageView view, RequestOptions options, Bitmap bitmap, RequestListener listener) {
        // Matches the four-argument Bitmap overload, except that the listener is attached to every
        // request builder before the model and options are set.
        if (view == null) return;
        int placeholder = getAppIconErrorPlaceholder();
        if (options != null) {
            if (options.getErrorPlaceholder() != null) {
                placeholder = 0;
            } else if (options.getErrorId() != 0) {
                placeholder = options.getErrorId();
            }
        }
        if (view instanceof RoundedImageView) {
            float roundRad = ((RoundedImageView) view).getCornerRadius();
            if (roundRad <= 0) {
                if (options != null) {
                    options = options.transform(new CenterCrop());
                    if (placeholder != 0) options = options.error(placeholder);
                }
            } else {
                RoundedCorners roundedCorners = new RoundedCorners((int) roundRad);
                MultiTransformation multi = new MultiTransformation(new CenterCrop(), roundedCorners);
                if (options == null) {
                    options = new RequestOptions();
                }
                options = options.transform(multi);
                if (placeholder != 0) options = options.error(placeholder);
            }
        }
        try {
            RequestManager requestManager = Glide.with(view);
            RequestBuilder builder;
            if (TextUtils.isEmpty(url)) {
                builder = requestManager.load(placeholder == 0 ? options.getErrorPlaceholder() : view.getContext().getDrawable(placeholder)).addListener(listener);
            } else {
                if (url.contains(".gif") && bitmap == null) {
                    builder = requestManager.asGif().addListener(listener);
                } else {
                    builder = requestManager.asBitmap().addListener(listener);
                }
                if (bitmap != null) {
                    builder = builder.load(bitmap);
                } else {
                    builder = builder.load(url);
                }
            }
            if (options != null) {
                builder = builder.apply(options);
            }
            builder.into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by init on the main looper; null until init runs.
     */
    public static Handler handler;

    public static int getAppIconErrorPlaceholder() {
        // The default error image resource, used when options give none.
        return R.drawable.ic_app_icon_error;
    }
}
