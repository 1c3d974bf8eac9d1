/*
 * Writes objects to files with Java serialization and reads them back. The synchronous methods do
 * the file work and report by return value: true or false for writing, the object or null for
 * reading. The asynchronous ones run the same work on a fresh thread pool and report through a
 * listener. Context-based overloads store files in a serialize folder under the cache directory,
 * named after the class's simple name plus ".temp", so writing a User instance and reading
 * User.class meet at the same file.
 */
package com.github.dalrorel;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerializeUtils {


    /**
     * Reports the outcome of an asynchronous write; both methods are called on the worker thread.
     */
    public interface ToSerializeListener{
        void onSuccess();
        void onError();
    }

    /**
     * Reports the outcome of an asynchronous read, calling onSuccess only with a non-null object;
     * both methods are called on the worker thread.
     */
    public interface ToObjectListener<T>{

        void onSuccess(T data);
        void onError();
    }


    /*-----------------------------------------------to serialize---------------------------------------------------------------------*/


    /**
     * 同步对象序列化
     * 注意：不要在主线程中运行
     * @param data  准备序列化数据
     * @return  是否成功
     */
    @Deprecated
    public static <T> boolean toSerialSyn(Context context, T data)
    {
        if(context == null || data == null)
            return false;
        File file = context.getCacheDir();
        // Example: for a User object the target is <cacheDir>/serialize/User.temp. Classes in
        // different packages with the same simple name share one file.
        return toSerialSyn(data,file.getAbsolutePath() + "/serialize/", data.getClass().getSimpleName()  + ".temp");
    }


    /**
     * 同步对象序列化
     * 注意：不要在主线程中运行
     * @param data  序列化对象
     * @param absolutePath 序列化存储
     * @return  是否成功
     */
    @Deprecated
    public static <T> boolean toSerialSyn(T data,String absolutePath)
    {

        if(data == null || TextUtils.isEmpty(absolutePath))
            return false;

        // The file name comes from the runtime class of data, not the declared type T.
        return toSerialSyn(data,absolutePath,data.getClass().getSimpleName() + ".temp");
    }





    /**
     * 同步对象序列化
     * 注意：不要在主线程中运行
     * @param data  序列化对象
     * @param absolutePath 序列化存储文件夹
     * @param fileName 序列化文件名
     * @return  是否成功
     */
    @Deprecated
    public static <T> boolean toSerialSyn(T data, String absolutePath,String fileName)
    {
        // Also rejects blank strings: a path or name made only of spaces trims to empty and
        // returns false.
        if(data == null || TextUtils.isEmpty(absolutePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(absolutePath.trim())
                || TextUtils.isEmpty(fileName.trim()))
            return false;

        return toSerialSyn(data,new File(absolutePath,fileName));
    }


    /**
     * 同步对象序列化
     * 注意：不要在主线程中运行
     * @param data
     * @param file
     * @return
     */
    public static <T> boolean toSerialSyn(T data, File file)
    {
        if(data == null || file == null)
            return false;

        // Creates missing parent folders. If they cannot be made, opening the stream fails, the
        // exception is caught and the method returns false.
        if(!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        boolean status = false;
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws and the method returns false.
            oos.writeObject(data);
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(oos != null)
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return status;
    }


    public static <T> void toSerialize(final Context context, final T data, final ToSerializeListener listener)
    {
        // Returns without calling the listener when context or data is null.
        if(context == null || data == null)
            return;
        File file = context.getCacheDir();
        toSerialize(data,file.getAbsolutePath() + "/serialize/", data.getClass().getSimpleName()  + ".temp",listener);
    }



    /**
     *
     * 对对象进行序列化存储，默认以类名 + ".temp"来命名文本
     * 注意不要重复使用该方法
     *
     * @param data
     * @param absolutePath
     * @param listener
     * @param <T>
     */
    public static <T> void toSerialize(T data, String absolutePath, ToSerializeListener listener)
    {
        if(data == null || TextUtils.isEmpty(absolutePath) || TextUtils.isEmpty(absolutePath.trim()))
            return;
        toSerialize(data,absolutePath,data.getClass().getSimpleName() + ".temp",listener);
    }



    /**
     *  对对象进行序列化存储
     * @param data      需要序列化的类
     * @param absolutePath  存放目录
     * @param fileName      文本名称
     * @param listener      回调接口
     * @param <T>
     */
    public static <T> void toSerialize(final T data, final String absolutePath,final String fileName,final ToSerializeListener listener)
    {
        // Each call creates its own cached pool and shuts it down once the task is done; the
        // listener runs on that worker thread, not the main thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A null path or name reaches toSerialSyn, which returns false, so the listener
                // gets onError.
                boolean written = toSerialSyn(data,absolutePath,fileName);
                if(listener == null)
                    return;
                if(written)
                    listener.onSuccess();
                else
                    listener.onError();

            }
        });
        executorService.shutdown();
    }
    /*-------------------------------------------------to object-------------------------------------------------------------------*/

    /**
     * 同步反序列化
     * 注意:默认上下文中的校验文门名
     * 特别注意：不要在主线程中创建使用
     * @param context
     * @param cls
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T> T toObjectSyn(Context context, Class<T> cls)
    {
        if(context == null || cls == null)
            return null;
        File file = context.getCacheDir();
        // Reads the file that toSerialSyn(Context, data) wrote for an object with this same simple
        // class name.
        return toObjectSyn(file.getAbsolutePath() + "/serialize/", cls.getSimpleName() + ".temp");
    }


    /**
     *  同步反序列化
     *  注意：不要在主线程中使用
     *  @param absolutePath  对象序列化存放的目录
     *  @param fileName     对象序列化后的存放文件
     */
    @Deprecated
    public static <T> T toObjectSyn(String absolutePath, String fileName)
    {
        if(TextUtils.isEmpty(absolutePath) || TextUtils.isEmpty(fileName))
            return null;
        return toObjectSyn(new File(absolutePath,fileName));
    }


    /**
     *  同步反序列化
     *  注意：不要在主线程中使用
     *
     *
     */
    @Deprecated
    public static <T> T toObjectSyn(File file)
    {
        if(file == null)
            return null;
        if(!file.exists())
            return null;

        T obj = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked because of erasure, so a stored object of another type only
            // fails, with ClassCastException, where the caller uses it.
            obj = (T) ois.readObject();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing the object stream also closes the file stream beneath it; the file stream is
            // closed on its own only when the object stream failed to open.
            if(ois != null){
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null covers both a missing file and any read error.
        return obj;

    }



    public static <T> void toObject(Context context, Class<T> cls, ToObjectListener<T> listener)
    {
        // Every overload reports a bad argument through onError instead of throwing.
        if(context == null){
            error(listener);
            return;
        }

        File file = context.getCacheDir();
        toObject(file.getAbsolutePath() + "/serialize/",cls,listener);
    }

    public static <T> void toObject(String absolutePath, Class<T> cls, ToObjectListener<T> listener)
    {
        if(cls == null){
            error(listener);
            return;
        }
        // Builds the same name the writing side used, e.g. User.class reads User.temp.
        toObject(absolutePath,cls.getSimpleName() + ".temp",listener);
    }

    public static <T> void toObject(String absolutePath, String fileName, ToObjectListener<T> listener)
    {
        if(TextUtils.isEmpty(absolutePath) || TextUtils.isEmpty(fileName)){
            error(listener);
            return;
        }
        toObject(new File(absolutePath,fileName),listener);
    }

    public static <T> void toObject(final File file, final ToObjectListener<T> listener)
    {
        if(file == null){
            error(listener);
            return;
        }
        // A new pool per call, shut down once the task is done; both callbacks arrive on the
        // worker thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Without a listener the file is not read at all.
                if(listener == null)
                        return;
                T obj = toObjectSyn(file);
                // A null result, whether from a missing file or a failed read, becomes onError.
                if(obj != null)
                    success(listener,obj);
                else
                    error(listener);
            }
        });
        executorService.shutdown();
    }

    /**
     * Both helpers ignore a null listener, so callers can pass one through without checking it.
     */
    private static <T> void error(ToObjectListener<T> listener)
    {
        if(listener != null)
            listener.onError();
    }

    private static <T> void success(ToObjectListener<T> listener, T obj)
    {
        if(listener != null)
            listener.onSuccess(obj);
    }







}
