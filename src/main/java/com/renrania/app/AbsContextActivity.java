package com.renrania.app;

/**
 * 主页、签到、消息中心、个人主页等页面的抽象基类。
 */
public abstract class AbsContextActivity extends BaseContextActivity {
}
