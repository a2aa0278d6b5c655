/*
 * Turns a text command into reflective calls on a class in the device package. It loads the named
 * class, casts a new instance to ParentDevice, passes the context and parsed JSON to its init
 * method, then invokes the named method with no arguments.
 */
package com.rennonia.base.features;

import android.content.Context;

import com.pellaDex.utils.JSONUtils;
import com.pellaDex.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.sf.json.JSONObject;

public class DeviceCommand {
    public static final String DEVICE_PACKAGE = "com.rennonia.base.features.device.";

    /**
     * Expects "deviceCommand:<Class>$<method>$<json>", for example
     * "deviceCommand:Printer$print${}". That loads com.rennonia.base.features.device.Printer, calls
     * init(context, json), and then calls print(). The JSON itself must not contain "$", and a
     * missing segment throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public void analyseTarget(Context context, String content) {
        String className = content.split("deviceCommand:")[1].split("\\$")[0];
        JSONObject jsonObject = JSONUtils.convertJSONStringToJSONObject(content.split("\\$")[2]);
        try {
            Class<?> clazz = Class.forName(DEVICE_PACKAGE + className);
            // newInstance needs an accessible no-argument constructor. A class that does not
            // extend ParentDevice throws ClassCastException, which the catches below do not
            // handle.
            ParentDevice instance = (ParentDevice) clazz.newInstance();
            Method init = clazz.getMethod("init", Context.class, JSONObject.class);
            init.invoke(instance, context, jsonObject);
            // getMethod finds only public methods, here one that takes no parameters.
            Method command = clazz.getMethod(content.split("deviceCommand:")[1].split("\\$")[1]);
            command.invoke(instance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ToastUtils.longShowDebug(context, e.toString());
        } catch (InstantiationException e) {
            e.printStackTrace();
            ToastUtils.longShowDebug(context, e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ToastUtils.longShowDebug(context, e.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ToastUtils.longShowDebug(context, e.toString());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            ToastUtils.longShowDebug(context, e.toString());

        }
    }
}
