/*
 * Defines the three doLog calls (page open, share and dialog display), each taking varargs. It
 * also provides a static holder: set installs the real logger behind the DoLogImpl singleton, and
 * get returns that singleton, which preprocesses the arguments before forwarding them. The nested
 * Impl adapter lets a logger implement typed methods instead of unpacking varargs itself.
 */
package com.xxx.dolog;

/**
 * dologs即doLog日志的简写 <br>
 * doLog日志表示用户在APP上的操作以及所看到信息的统一日志文件，每条doLog都是一条可以阅读的语句
 * */
public interface DoLog {

    /**
     * <p>
     * 配合 {@link com.xxx.dolog.annotate.DoPage#isLazy()} 使用
     * </p>
     * <p>
     * 被标记为 lazy 的页面，只有在调用时将 {@link DoLog#LAZY} 作为最后一个参数传入才会生成doLog
     * </p>
     * 
     * @see com.xxx.dolog.annotate.DoPage#isLazy()
     */
    public static final int LAZY = 0x11001100;

    /**
     * Call this before logging. Until a delegate is installed, the singleton drops every call.
     */
    static void set(DoLog doLog) {
        DoLogImpl.INSTANCE.doLog = doLog;
    }

    static DoLog get() {
        return DoLogImpl.INSTANCE;
    }

    /**
     * 对应 doPage 标签<br>
     * 表示用户的APP页面跳转行为。
     * 每跳转到一个新的页面就应该产生doPage格式的doLog。
     * <p>
     * 适用Activity、DialogFragment进入时
     * </p>
     */
    void openPageDoLog(Object... data);

    /**
     * 对应 doShare 标签<br>
     * 表示用户的分享行为
     * <p>
     * 适用分享入口打开时
     * </p>
     */
    void shareDoLog(Object... data);

    /**
     * 对应 doPage 标签<br>
     * 表示系统预定义弹窗的展示
     * <p>
     * 适用于系统弹窗打开时</p>
     * 
     * @see com.xxx.dolog.annotate.DoPage#isLazy()
     */
    void showDialogDoLog(Object... data);

    /**
     * 将可变参数转换为带类型参数的抽象方法调用
     */
    abstract class Impl implements DoLog {

        @Override
        public void showDialogDoLog(Object... data) {
            // Only a single String argument is forwarded. Any other count or type of arguments is
            // ignored.
            if (data.length == 1) {
                Object object = data[0];
                if (object instanceof String) {
                    showDialogDoLog(object.toString());
                }
            }
        }

        @Override
        public void openPageDoLog(Object... data) {
            // One String gives a null doTrack. With two arguments, the page must be a String and
            // the second value non-null; it is converted with toString, so ("Home", 42) becomes
            // openPageDoLog("Home", "42"). Any other shape is dropped.
            if (data.length == 1) {
                Object o1 = data[0];
                if (o1 instanceof String) {
                    openPageDoLog(o1.toString(), null);
                }
            } else if (data.length == 2) {
                Object o1 = data[0];
                Object o2 = data[1];
                if (o1 instanceof String && o2 != null) {
                    openPageDoLog(o1.toString(), o2.toString());
                }
            }
        }

        @Override
        public void shareDoLog(Object... data) {
            // Requires exactly two arguments. Unlike openPageDoLog, the second value is passed
            // through unconverted and may be null.
            if (data.length == 2) {
                Object o1 = data[0];
                Object o2 = data[1];
                if (o1 instanceof String) {
                    shareDoLog(o1.toString(), o2);
                }
            }
        }

        public abstract void openPageDoLog(String page, String doTrack);

        public abstract void shareDoLog(String page, Object doTrack);

        public abstract void showDialogDoLog(String page);
    }
}
