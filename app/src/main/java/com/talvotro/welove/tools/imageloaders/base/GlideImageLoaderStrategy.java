/*
 * Implements the image-loading strategy interface on Glide 3. Each request variant (a URL, a URL
 * list, a loader object or a local resource id) becomes a Glide request chain that chooses the
 * source, placeholders, disk-cache mode, bitmap transformations and target. Every request is built
 * from one lazily created RequestManager that getGlide() makes from the application context. Most
 * chains attach a WrapperRequestListener, which forwards start, error and completion to an
 * optional ImageLoadListener and reports each outcome as a "glide" key-value event. The remaining
 * methods clear or trim Glide's caches, and disk clearing is moved off the main thread.
 */
package com.talvotro.welove.tools.imageloaders.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.rxnetwork.base.callback.listener.ImageDownloadListener;
import com.talvotro.welove.rxnetwork.base.callback.listener.ImageLoadListener;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageloaders.interfaces.BaseImageLoaderStrategy;
import com.talvotro.welove.tools.imageloaders.progress.ProgressTargetImpl;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.mta.MTAReportUtil;
import com.talvotro.welove.views.image.CircleBorderTransformation;
import com.talvotro.welove.views.image.GifImageView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Properties;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    /**
     * Log tag used by every WeloveLog call in this class, including the nested listener.
     */
    private static final String TAG = "xxxxxxxxxxx";

    /**
     * 加载图片
     *
     * @param url   图片的url
     * @param contain 包含ImageView
     */
    @Override
    public void loadImage(String url, ImageView contain) {
        // DiskCacheStrategy.SOURCE caches the original downloaded data rather than the resized
        // result, so later loads of the same URL at other sizes decode from disk without fetching
        // again. The wrapper built with null still sends the "glide" report events.
        getGlide().load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new WrapperRequestListener(null)).into(contain);
    }

    /**
     * 加载图片，自定义默认图和错误占位图
     *
     * @param url              图片url
     * @param contain            包含ImageView
     * @param defaultHolderId  默认图id
     * @param errorHolderId    错误图id
     */
    @Override
    public void loadImage(String url, ImageView contain, int defaultHolderId, int errorHolderId) {
        // Shows the placeholder while loading and the error resource on failure, then cross-fades
        // from the placeholder to the loaded image.
        getGlide().load(url)
                .placeholder(defaultHolderId)
                .error(errorHolderId)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }

    @Override
    public void loadImageWithOutGif(String url, GifImageView contain, int defaultHolderId, int errorHolderId) {
        // The load goes into a GlideDrawableImageViewTarget built with a loop count of 0 instead
        // of straight into the view. No WrapperRequestListener is attached, so this load sends no
        // report events.
        getGlide().load(url)
                .placeholder(defaultHolderId)
                .a()
                .error(errorHolderId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(contain, 0));
    }

    /**
     * @param loader target
     * @param contain  ImageView
     *                 加载图片
     */
    @Override
    public void loadImage(ImageLoader loader, ImageView contain) {
        // A null loader gives an empty URL and placeholder and error ids of 0. For example, a
        // loader with url "" and urls ["a", "b"] loads "a". A non-empty url always wins over the
        // list.
        String url = loader == null ? "" : loader.getUrl();
        if(TextUtils.isEmpty(url) && loader != null && loader.getUrls()!=null && !loader.getUrls().isEmpty()){
            url = loader.getUrls().get(0);
        }
        getGlide().load(url)
                .placeholder(loader == null ? 0 : loader.getPlaceHolderId())
                .error(loader == null ? 0 : loader.getErrorHolderId())
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }

    @Override
    public void loadImageWithOutGif(String url, ImageView contain, int defaultHolderId, int errorHolderId) {
        // asBitmap makes Glide decode a single still bitmap, so an animated source is shown
        // without animation.
        getGlide().load(url)
                .asBitmap()
                .placeholder(defaultHolderId).a()
                .error(errorHolderId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(contain);
    }

    /**
     * 无动画加载图片
     *
     * @param url              图片url
     * @param contain            包含ImageView
     * @param defaultHolderId  默认图id
     * @param errorHolderId    错误图id
     */
    @Override
    public void loadImageNoAnim(String url, ImageView contain, int defaultHolderId, int errorHolderId) {
        // dontAnimate shows the result without the cross-fade. No disk-cache strategy is set, so
        // Glide's default applies here.
        getGlide().load(url)
                .placeholder(defaultHolderId)
                .error(errorHolderId)
                .dontAnimate()
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }

    @Override
    public void loadImageNoAnim(List<String> url, ImageView contain, int defaultHolderId, int errorHolderId) {
        // Only the first entry is loaded. The list must be non-null and non-empty, or get(0)
        // throws before any request is made.
        getGlide().load(url.get(0))
                .placeholder(defaultHolderId)
                .error(errorHolderId)
                .dontAnimate()
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }


    @Override
    public void loadImageWithDownload(ImageLoader loader, ImageView contain, final ImageDownloadListener listener) {

        // The target receives the decoded Bitmap and hands it to the listener instead of drawing
        // into a view. Its size comes from the loader, so loader must be non-null.
        SimpleTarget target = new SimpleTarget<Bitmap>(loader.getWidth(), loader.getHeight()) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Runs when Glide begins the request, before any fetch completes.
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.onDownloadSuccess(resource);
                }
                // Builds the size text for the report, for example " resource width = 640 height =
                // 480".
                String more = resource != null ? " resource width = " + resource.getWidth() + " height = " + resource.getHeight() : " resource is null";
                Properties prop = new Properties();
                prop.setProperty("GlideImageLoaderStrategy_onResourceReady_download", " more msg = " + more);
                MTAReportUtil.getInstance().reportKVEvent("glide",prop);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onDownloadFailed(e);
                }
                Properties prop = new Properties();
                // Falls back to fixed text when no exception is supplied, so the property value is
                // never null.
                prop.setProperty("GlideImageLoaderStrategy_onLoadFailed_download", e!=null ? e.getMessage() : "cannot catch exception messages");
                MTAReportUtil.getInstance().reportKVEvent("glide",prop);

            }
        };
        // Falls back to the first entry of getUrls() when the url is empty and that list has one;
        // with neither, the load fails and the listener hears it.
        String url = loader.getUrl();
        if(TextUtils.isEmpty(url) && loader.getUrls()!=null && !loader.getUrls().isEmpty()){
            url = loader.getUrls().get(0);
        }
        // PREFER_ARGB_8888 asks for full 32-bit colour instead of Glide 3's default RGB_565
        // decoding.
        getGlide().load(url).asBitmap()
                .placeholder(loader.getPlaceHolderId())
                .error(loader.getErrorHolderId())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(target);

    }


    /**
     * 加载圆角图片
     *
     * @param loader             target
     * @param contain              ImageView
     * @param radius             半径
     * @param margin             边距
     * @param roundingMode       圆角模式
     * @param listener           加载监听
     */
    @Override
    public void loadRoundedCornerImage(ImageLoader loader, ImageView contain, int radius, int margin, RoundedCornersTransformation.CornerType roundingMode,
                                       final ImageLoadListener listener) {
        // Picks the source in this order: url, then the first entry of getUrls(), then
        // getResourceId() when it is positive. For example, url "", an empty list and resource id
        // 5 load resource 5. With none of them, only a debug line is logged and the view is left
        // untouched.
        String url = loader.getUrl();
        DrawableTypeRequest requestCreator = null;
        if (TextUtils.isEmpty(url)) {
            if((loader.getUrls() != null && !loader.getUrls().isEmpty()))
            {
                url = loader.getUrls().get(0);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            requestCreator = getGlide().load(url);
        } else if (loader.getResourceId() > 0) {
            requestCreator = getGlide().load(loader.getResourceId());
        }

        if (requestCreator == null) {
            WeloveLog.debug(TAG, " loadRoundedCornerImage url or id is null !!!");
        } else {
            // The wrapper is built only for a non-null listener, and building it fires onStart at
            // once.
            if (listener != null) {
                requestCreator.listener(new WrapperRequestListener(listener));
            }
            int width = loader.getWidth();
            int height = loader.getHeight();
            // The size is overridden only when both sides are positive. A loader of 0 x 300 leaves
            // Glide to size the image from the view.
            if (width > 0 && height > 0) {
                requestCreator.override(width, height);
            }
            // The corner radius and margin are applied by the transformation to the bitmap after
            // it is decoded at the chosen size.
            requestCreator.bitmapTransform(new Transformation[]{ new RoundedCornersTransformation(contain.getContext(), radius, margin, roundingMode)}).into(contain);
        }
    }

    @Override
    public void loadRoundedCornerImage(String url, ImageView contain, int radius, int margin, RoundedCornersTransformation.CornerType roundingMode, ImageLoadListener listener) {
        // Delegates with placeholder and error ids of 0.
        loadRoundedCornerImage(url, contain, 0, 0, radius, margin, roundingMode, listener);
    }

    @Override
    public void loadRoundedCornerImage(String url, ImageView contain, int defaultHolderId, int errorHolderId, int radius, int margin, RoundedCornersTransformation.CornerType roundingMode, ImageLoadListener listener) {
        // Delegates without the centre crop, so only the corners are rounded.
        loadRoundedCornerImage(url, contain, defaultHolderId, errorHolderId, radius, margin, false, roundingMode, listener);
    }

    @Override
    public void loadRoundedCornerImage(String url, ImageView contain, int defaultHolderId, int errorHolderId, int radius, int margin, boolean centerCrop, RoundedCornersTransformation.CornerType roundingMode, ImageLoadListener listener) {
        // The url is passed as given, so a null or empty value fails inside Glide and is reported
        // through the listener.
        DrawableTypeRequest requestCreator = getGlide().load(url);
        if(listener !=null){
            requestCreator.listener(new WrapperRequestListener(listener));
        }
        if(defaultHolderId>0){
            requestCreator.placeholder(defaultHolderId);
        }

        if(errorHolderId>0){
            requestCreator.error(errorHolderId);
        }
        requestCreator.placeholder(defaultHolderId).error(errorHolderId);
        // Transformations run in array order. With centerCrop the bitmap is first cropped to fill
        // the target, and the corners are then cut into those final bounds.
        if(centerCrop){
            requestCreator.bitmapTransform(new Transformation[]{ new CenterCrop(contain.getContext()), new RoundedCornersTransformation(contain.getContext(), radius, margin, roundingMode)});
        }else{
            requestCreator.bitmapTransform(new Transformation[]{new RoundedCornersTransformation(contain.getContext(), radius, margin, roundingMode)});
        }
        requestCreator.into(contain);
    }

    @Override
    public void loadMaskImage(String url, ImageView contain, int defaultHolderId, @DrawableRes int maskImageId, int width, int height) {

        // The bitmap is forced to width x height, centre-cropped, and then shaped by the mask
        // drawable, in that order. SOURCE caching keeps the unmasked original on disk.
        getGlide().load(url).override(width,height)
                .bitmapTransform(new Transformation[]{ new CenterCrop(contain.getContext()), new MaskTransformation(contain.getContext(), maskImageId)})
                .placeholder(defaultHolderId).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new WrapperRequestListener(null))
                .into(contain);

    }

    @Override
    public void loadMaskImage(int localImgId, ImageView contain, int defaultHolderId, @DrawableRes int maskImageId, int width, int height) {
        // Same chain as the URL version, with a local drawable resource as the source.
        getGlide().load(localImgId).override(width,height)
                .bitmapTransform(new Transformation[]{ new CenterCrop(contain.getContext()), new MaskTransformation(contain.getContext(), maskImageId)})
                .placeholder(defaultHolderId).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }

    @Override
    public void loadMaskImage(String url, ImageView contain, int defaultHolderId, int maskImageId, int width, int height, ImageLoadListener listener) {
        // onBeforeLoad fires here, and the wrapper's constructor then fires onStart, so the
        // listener sees onBeforeLoad first. No disk-cache strategy is set for this variant.
        if(listener !=null){
            listener.onBeforeLoad();
        }
        getGlide().load(url).override(width,height)
                .bitmapTransform(new Transformation[]{ new CenterCrop(contain.getContext()), new MaskTransformation(contain.getContext(), maskImageId)})
                .placeholder(defaultHolderId)
                .listener(new WrapperRequestListener(listener))
                .into(contain);
    }

    @Override
    public void loadCircleImage(String url, ImageView contain, @DrawableRes int defaultHolderId, @DrawableRes int errorHolderId, float radius, @ColorRes int borderColorId) {

        // The border colour is resolved from borderColorId through the view's context before the
        // request starts, so the id must name an existing colour resource.
        getGlide().load(url)
                .bitmapTransform(new Transformation[]{ new CircleBorderTransformation(contain.getContext(), radius, ContextCompat.getColor(contain.getContext(), borderColorId))})
                .placeholder(defaultHolderId)
                .error(errorHolderId)
                .crossFade()
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }

    @Override
    public void loadImageWithProgress(String url, ImageView contain, final ImageLoadListener progressResponseListener) {

        // The progress target wraps a BitmapImageViewTarget on the view and is given the URL as
        // its model.
        ProgressTargetImpl target = new ProgressTargetImpl<>(new BitmapImageViewTarget(contain), progressResponseListener);
        target.setModel(url);

        // URLs containing "lifeGIF" or "_GIF", such as ".../a_GIF.gif", are loaded as drawables so
        // they can animate, and the listener is wrapped. Any other URL, including null, is decoded
        // as a bitmap into the progress target, and there the listener is reached only through
        // ProgressTargetImpl.
        if(url != null && (url.contains("lifeGIF") || url.contains("_GIF"))){
            getGlide()
                    .load(url)
                    .listener(new WrapperRequestListener(progressResponseListener))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(contain);
        }else{
            getGlide().load(url)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(target);
        }

    }

    @Override
    public void loadImageWithUrls(List<String> url, ImageView contain, @DrawableRes int defaultHolderId, @DrawableRes int errorHolderId, ImageLoadListener listener) {

        // Only the first entry is used. A null or empty list leaves real_url null, and that null
        // is passed on to Glide.
        String real_url = null;
        if(url!=null && url.size()>0){
            real_url = url.get(0);
        }
        DrawableRequestBuilder requestCreator = getGlide().load(real_url);
        // Placeholder and error are set only for positive ids.
        if(defaultHolderId>0){
            requestCreator.placeholder(defaultHolderId);
        }

        if(errorHolderId>0){
            requestCreator.error(errorHolderId);
        }
        // The wrapper is attached even when listener is null, so report events are still sent.
        requestCreator.listener(new WrapperRequestListener(listener));
        requestCreator.crossFade().into(contain);
    }

    @Override
    public void loadImageWithUrls(ImageLoader loader, ImageView contain, final ImageLoadListener listener) {
        // Unlike the other loader-based methods, this one prefers the first entry of getUrls() and
        // uses getUrl() only when the list is null or empty.
        String url = null;
        if (loader != null) {
            if(loader.getUrls()!=null && loader.getUrls().size()>0){
                url = loader.getUrls().get(0);
            }else if(!TextUtils.isEmpty(loader.getUrl())){
                url = loader.getUrl();
            }
        }

        getGlide()
                .load(url)
                .placeholder(loader == null ? 0 : loader.getPlaceHolderId())
                .error(loader == null ? 0 : loader.getErrorHolderId())
                .crossFade()
                .listener(new WrapperRequestListener(listener))
                .into(contain);
    }

    @Override
    public void loadBlurImage(String url, ImageView contain, @DrawableRes int defaultHolderId, @DrawableRes int errorHolderId, int blurRadius, int downsampleFactor) {

        // An empty url loads the default placeholder resource itself, so that drawable is shown
        // blurred.
        DrawableTypeRequest requestCreator = TextUtils.isEmpty(url) ? getGlide().load(defaultHolderId) : getGlide().load(url);
        // blurRadius sets the blur strength and downsampleFactor shrinks the bitmap before it is
        // blurred.
        requestCreator
                .bitmapTransform(new Transformation[]{ new BlurTransformation(contain.getContext(), blurRadius, downsampleFactor)})
                .placeholder(defaultHolderId)
                .error(errorHolderId)
                .crossFade()
                .listener(new WrapperRequestListener(null))
                .into(contain);

    }

    @Override
    public void loadImageWithTransformations(ImageLoader loader, ImageView contain, Transformation<Bitmap>[] transformation) {
        // The loader URL is expanded through ProxyServerUtils.getImageUrls and the first result is
        // loaded. Null is used when that call returns null or an empty list. The loader must be
        // non-null.
        getGlide()
                .load(ProxyServerUtils.getImageUrls(loader.getUrl())!=null && !ProxyServerUtils.getImageUrls(loader.getUrl()).isEmpty() ? ProxyServerUtils.getImageUrls(loader.getUrl()).get(0) : null)
                .placeholder(loader.getPlaceHolderId()).error(loader.getErrorHolderId())
                .bitmapTransform(transformation).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .listener(new WrapperRequestListener(null))
                .into(contain);
    }

    @Override
    public void displayTranformImageWithOutGif(ImageLoader loader, ImageView contain, Transformation<Bitmap>[] transformation) {
        // Same source rule as loadImageWithTransformations, but the result goes into a
        // GlideDrawableImageViewTarget with a loop count of 0.
        getGlide()
                .load(ProxyServerUtils.getImageUrls(loader.getUrl())!=null && !ProxyServerUtils.getImageUrls(loader.getUrl()).isEmpty() ? ProxyServerUtils.getImageUrls(loader.getUrl()).get(0) : null)
                .placeholder(loader.getPlaceHolderId()).error(loader.getErrorHolderId())
                .bitmapTransform(transformation).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .listener(new WrapperRequestListener(null))
                .into(new GlideDrawableImageViewTarget(contain, 0));
    }


    /**
     * 清理磁盘缓存
     *
     * @param context 上下文
     */
    @Override
    public void clearImageDiskCache(final Context context) {
        // Glide's clearDiskCache must not run on the main thread, so on the main thread the work
        // is handed to a new thread.
        if(Looper.myLooper()==Looper.getMainLooper()){ //如果在主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context.getApplicationContext()).clearDiskCache();
                }
            }).start();
        }else{
            // Already off the main thread, so the cache is cleared directly and the call blocks
            // until it finishes.
            Glide.get(context.getApplicationContext()).clearDiskCache();
        }
    }

    /**
     * 清理内存缓存
     *
     * @param context 上下文
     */
    @Override
    public void clearImageMemoryCache(Context context) {
        // Glide's clearMemory must run on the main thread, so when this is called from any other
        // thread nothing is cleared.
        if(Looper.myLooper()==Looper.getMainLooper()){ //如果在主线程
            Glide.get(context.getApplicationContext()).clearMemory();
        }
    }

    @Override
    public String getCacheSize(Context context) {
        // Always returns null.
        return null;
    }

    /**
     * 根据不同内存状态，清理内存缓存
     *
     * @param context 上下文
     * @param level 内存状态
     */
    @Override
    public void trimMemory(Context context, int level) {
        // The level is passed straight through to Glide, which trims its memory cache and bitmap
        // pool to match.
        Glide.get(context.getApplicationContext()).trimMemory(level);
    }

    /**
     * Adapts Glide's request callbacks to ImageLoadListener and sends a "glide" report for every
     * success and failure. Both callbacks return false, so Glide still draws the resource or the
     * error drawable itself.
     */
    private static class WrapperRequestListener implements RequestListener<Object, GlideDrawable> {

        /**
         * A SoftReference, so this wrapper alone does not keep the caller's listener reachable. A
         * wrapper built with null holds a reference to null.
         */
        private SoftReference<ImageLoadListener> listenerWeakReference;

        public WrapperRequestListener(ImageLoadListener listener) {
            if(listenerWeakReference == null){
                listenerWeakReference = new SoftReference<>(listener);
            }
            // onStart fires when the request chain is built, before Glide has started the load.
            if (listener != null) {
                listener.onStart();
            }

        }

        @Override
        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
            // The listener may already have been cleared or may never have been set, so it is
            // checked before use.
            ImageLoadListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onError(e);
            }
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.e(TAG, ", onException e = " + (e != null ? e.getMessage() : null) +
                        " ,  model = " + String.valueOf(model) + " ,isFirstResource = " + isFirstResource);
            }

            Properties prop = new Properties();
            // The value joins the message and the model with no separator, then adds the target's
            // string form.
            prop.setProperty("GlideImageLoaderStrategy_onException_load", (e!=null ? e.getMessage() : "cannot catch exception messages") + String.valueOf(model) + " ,target = " + (target != null ? target.toString() : null));
            MTAReportUtil.getInstance().reportKVEvent("glide",prop);

            // Returning false lets Glide go on to show the error drawable on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // The listener is told of completion before logging and reporting.
            ImageLoadListener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onComplete();
            }

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, ", onResourceReady  , isFromMemoryCache = " +
                        isFromMemoryCache + " , isFirstResource = " + isFirstResource);
            }

            Properties prop = new Properties();
            prop.setProperty("GlideImageLoaderStrategy_onResourceReady_load", String.valueOf(model) + " ,target = " + (target != null ? target.toString() : null));
            MTAReportUtil.getInstance().reportKVEvent("glide",prop);

            // Returning false lets Glide set the resource on the target and run any cross-fade.
            return false;
        }
    }


    /**
     * volatile so the RequestManager written inside the synchronized block is fully visible to
     * threads that read it in the unlocked first check.
     */
    private static volatile RequestManager INSTANCE;

    /**
     * Double-checked locking: the first call creates the RequestManager from the application
     * context, and later calls return the same instance without taking the lock.
     */
    public static RequestManager getGlide() {
        if (INSTANCE == null) {
            synchronized (GlideImageLoaderStrategy.class) {
                if (INSTANCE == null)
                    INSTANCE = Glide.with(AppContext.getInstance().getContext());
            }
        }
        return INSTANCE;
    }

}
