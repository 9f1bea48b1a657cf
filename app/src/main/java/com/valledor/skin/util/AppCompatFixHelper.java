/*
 * Wraps AppCompat's per-tag drawable inflate delegates below API 24, so that XML drawables parsed
 * from the skin are inflated with the current skin's theme. fixVectorDrawable tries the
 * ResourceManagerInternal registry first and falls back to AppCompatDrawableManager only when that
 * attempt returns false. Each path gets the singleton through its static get(), reads its
 * mDelegates container and passes each tag to proxyInflater, which swaps the registered delegate
 * for a dynamic proxy. The proxy's DelegateInflaterHandler swaps in the skin theme argument and
 * then forwards the call to the original delegate.
 */
package com.valledor.skin.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;
import com.valledor.skin.internal.SkinResources;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AppCompatFixHelper {

    /**
     * API 24 以下，替换 AppCompat 的 Drawable 加载代理，使皮肤中的 Drawable 使用皮肤的 Theme 加载
     */
    public static void fixVectorDrawable() {
        // From API 24 on nothing is wrapped, and both registries are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return;
        // The fallback runs only when the first path returns false, for example when a class
        // lookup throws or mDelegates is null, so a single call wraps at most one registry.
        if (!androidXFixVectorDrawable()) {
            androidSupportFixVectorDrawable();
        }
    }

    public static boolean androidXFixVectorDrawable() {
        try {
            Method getMethod = Class.forName("androidx.appcompat.widget.ResourceManagerInternal")
                    .getDeclaredMethod("get");
            getMethod.setAccessible(true);
            // get() is static, hence the null receiver; its result is the registry whose
            // mDelegates is read next.
            Object rmi = getMethod.invoke(null);

            Object delegates = ReflectionHelper.getVariable(rmi, "mDelegates");
            if (delegates == null) {
                return false;
            }
            Class inflateDelegateInterface = Class.forName(
                    "androidx.appcompat.widget.ResourceManagerInternal$InflateDelegate");
            // delegates is typed Object here, so the reflective overload is chosen; a tag with no
            // registered delegate is left as it is.
            proxyInflater(delegates, inflateDelegateInterface, "vector");
            proxyInflater(delegates, inflateDelegateInterface, "animated-vector");
            proxyInflater(delegates, inflateDelegateInterface, "animated-selector");
            proxyInflater(delegates, inflateDelegateInterface, "drawable");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean androidSupportFixVectorDrawable() {
        try {
            Method getMethod = Class.forName("androidx.appcompat.widget.AppCompatDrawableManager")
                    .getDeclaredMethod("get");
            getMethod.setAccessible(true);
            Object drawableManager = getMethod.invoke(null);

            // The Map cast selects the second proxyInflater overload, which calls get and put
            // directly. Unlike the first path, the drawable tag is not wrapped here.
            Map delegates = (Map) ReflectionHelper.getVariable(drawableManager, "mDelegates");
            if (delegates == null) return false;

            Class inflateDelegateInterface = Class.forName(
                    "androidx.appcompat.widget.AppCompatDrawableManager$InflateDelegate");
            proxyInflater(delegates, inflateDelegateInterface, "vector");
            proxyInflater(delegates, inflateDelegateInterface, "animated-vector");
            proxyInflater(delegates, inflateDelegateInterface, "animated-selector");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void proxyInflater(Object inflaters, Class<?> inflaterInterfaceClass,
                                      String inflaterTagName) {
        // the container is not necessarily a Map, so get/put are called reflectively
        try {
            Class<?> inflatersClass = inflaters.getClass();
            // getDeclaredMethod finds only methods declared by the runtime class itself; if
            // get(Object) or put(Object, Object) is absent, the exception is printed and the tag
            // keeps its original delegate.
            Method getMethod = inflatersClass.getDeclaredMethod("get", Object.class);
            Method putMethod = inflatersClass.getDeclaredMethod("put", Object.class, Object.class);
            getMethod.setAccessible(true);
            putMethod.setAccessible(true);
            Object originInflater = getMethod.invoke(inflaters, inflaterTagName);

            if (originInflater != null) {
                InvocationHandler proxy = new DelegateInflaterHandler(originInflater);
                // The proxy implements only the given delegate interface, so the registry still
                // holds a delegate of the expected type, and every call on it reaches
                // DelegateInflaterHandler.invoke.
                putMethod.invoke(inflaters, inflaterTagName, Proxy.newProxyInstance(
                        AppCompatFixHelper.class.getClassLoader(),
                        new Class[]{inflaterInterfaceClass},
                        proxy));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void proxyInflater(Map<Object, Object> inflaters,
                                      Class<?> inflaterInterfaceClass, String inflaterTagName) {
        Object originInflater = inflaters.get(inflaterTagName);

        if (originInflater != null) {
            InvocationHandler proxy = new DelegateInflaterHandler(originInflater);
            inflaters.put(inflaterTagName, Proxy.newProxyInstance(
                    AppCompatFixHelper.class.getClassLoader(),
                    new Class[]{inflaterInterfaceClass},
                    proxy));
        }
    }

    private static class DelegateInflaterHandler implements InvocationHandler {
        private final Object mInflater;

        DelegateInflaterHandler(Object inflater) {
            this.mInflater = inflater;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Every proxied method is assumed to take a Context first and an XmlPullParser second.
            Context context = (Context) args[0];
            XmlPullParser parser = (XmlPullParser) args[1];
            // arg3 is a Theme, replace it with Theme that in SkinResources when it need
            Resources res = context.getResources();
            if (res instanceof SkinResources
                    && ((SkinResources) res).isSkinXmlPullParser(parser)) {
                Skin skin = SkinManager.getInstance().getCurrentSkin();
                // The args array is changed in place and then forwarded, so the original delegate
                // receives the skin theme; with no current skin the caller's theme is kept.
                if (skin != null) args[3] = skin.getTheme();
            }

            try {
                // An exception from the delegate arrives wrapped in InvocationTargetException, is
                // printed, and null is returned in place of a drawable.
                return method.invoke(mInflater, args);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
