package com.renrania.reader.account;

import android.content.Context;

import java.util.HashMap;

/**
 * 账号的基类
 * <p/>
 * 用于标识一个账号，拥有姓名，头像，Id等属性
 */
public interface IAccount {
    /**
     * 获取用户的ID
     *
     * @return String
     */
    public String getUserID();

    /**
     * 获取账号类型，唯一标识
     *
     * @return String
     */
    public String getAcountType();

    /**
     * 账号是否有效
     *
     * @return boolean
     */
    public boolean isValid();

    /**
     * 检查账号授权
     *
     * @return boolean
     */
    public boolean checkAuthorization(Context context);

    /**
     * 登陆
     *
     * @param context 上下文
     * @return true, 许可认证成功  false, 许可认证失败
     */
    public boolean login(Context context);

    /**
     * 使用能代表这个账号的信息创建一个账号实例
     *
     * @param json String，账号实例的json格式表现形式
     * @return true, 创建成功  false, 创建失败
     */
    public boolean buildUp(String json);

    /**
     * 获取账号的基本信息
     *
     * @param context 账号所在的Activity上下文
     * @return true, 获取成功  false, 获取失败
     */
    public boolean getAccountInfo(Context context);

    /**
     * 获取整形属性
     *
     * @param key String， 属性关键字
     * @return 属性数值
     */
    public int getIntFeature(String key);

    /**
     * 获取long类型的属性
     *
     * @param key String， 属性关键字
     * @return 属性数值
     */
    public long getLongFeature(String key);

    /**
     * 获取String类型的属性
     *
     * @param key String， 属性关键字
     * @return 属性数值
     */
    public String getStringFeature(String key);

    /**
     * 获取bool类型的属性
     *
     * @param key String， 属性关键字
     * @return 属性数值
     */
    public boolean getBooleanFeature(String key);

    /**
     * 获取Object类型的属性
     *
     * @param key String， 属性关键字
     * @return 属性数值
     */
    public Object getFeature(String key);

    /**
     * 设置属性
     *
     * @param key String， 属性关键字
     * @return true, 设置成功  false, 设置失败
     */
    public boolean setFeature(String key, Object value);

    /**
     * 用Hash表修改属性
     */
    public void modifyFeature(HashMap<String, Object> map);

    /**
     * 将对象转化为string 格式
     *
     * @return String
     */
    public String toString();


    /**
     * 注销登陆
     */
    public void logout(Context context);

    /**
     * 编码
     *
     * @param decoded String
     * @return String
     */
    public String encode(String decoded);

    /**
     * 解码
     *
     * @param encoded String
     * @return String
     */
    public String decode(String encoded);

    /**
     * 进入用户界面时调用
     *
     * @param context 上下文
     */
    void onActivited(Context context);

    /**
     * 退出用户界面时调用
     */
    void onDestory();
}
