/*
 * Builds the reader's AlertDialogs in code and reports the user's choice through a callback
 * instead of a return value. The register and guide prompts share one two-button builder. The
 * chapter order dialog assembles its own view: a price line, a pay-way radio group and an auto-buy
 * check box whose starting state is read from PreferencesUtil. Every dialog is shown as soon as it
 * is built.
 */
package com.renrania.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrania.goodlook.reader.data.PayInfo;
import com.renrania.goodlook.reader.read.ConfirmPayCallBack;

/**
 * 阅读模块的各种对话框
 */
public class DialogUtil {

	/**
	 * 一键登录提示框:点"一键登录"回调action(1),点"取消"或返回键回调action(0)
	 */
	public static void showRegisterAlert(Activity activity, final BaseChoiceListener listener) {
		showChoiceDialog(activity, "使用本机号码一键登录？", "一键登录", listener);
	}

	/**
	 * 引导提示框(如余额不足去充值):点确认按钮回调action(1),点"取消"或返回键回调action(0)
	 */
	public static void showCommonGuideDialog(Activity activity, String message,
			String confirmText, final BaseChoiceListener listener) {
		showChoiceDialog(activity, message, confirmText, listener);
	}

	/**
	 * Both the negative button and the cancel listener report 0, so closing with the back key also
	 * yields an answer. The listener is called without a null check, so it must be set.
	 */
	private static void showChoiceDialog(Activity activity, String message,
			String confirmText, final BaseChoiceListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.action(1);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.action(0);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.action(0);
					}
				})
				.show();
	}

	/**
	 * 章节订购框:显示价格与梦想币余额,选择支付方式(0 梦想币,1 话费)与是否自动购买后续章节。
	 * 话费支付只对来源为1(移动阅读基地)的书提供,phonePayDefault为true时默认选中话费。
	 * 确认时回调onConfirmed(支付方式, 是否自动购买),取消或返回键回调onCanceled()。
	 */
	public static void showOrderPopmenuView(Activity activity, String chapterName, int source,
			PayInfo payInfo, boolean phonePayDefault, final ConfirmPayCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Context context = builder.getContext();
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// DIPToPX uses the system display density, not the metrics of this dialog's context.
		int padding = DimensionsUtil.DIPToPX(16);
		content.setPadding(padding, padding, padding, 0);

		TextView priceTv = new TextView(context);
		// Any priceFlag other than exactly "book", null included, labels the price as the chapter
		// price.
		String priceName = "book".equals(payInfo.getPriceFlag()) ? "全本价格：" : "本章价格：";
		priceTv.setText(priceName + payInfo.getPrice() + "梦想币\n余额：" + payInfo.getBalance() + "梦想币");
		content.addView(priceTv);

		final RadioGroup payWayGroup = new RadioGroup(context);
		final RadioButton coinRb = new RadioButton(context);
		// The ids are generated so the group can check a button and the confirm handler can
		// compare the checked id with phoneRb's.
		coinRb.setId(View.generateViewId());
		coinRb.setText("梦想币支付");
		payWayGroup.addView(coinRb);
		final RadioButton phoneRb = new RadioButton(context);
		phoneRb.setId(View.generateViewId());
		phoneRb.setText("话费支付");
		payWayGroup.addView(phoneRb);
		// For other sources the phone option is hidden and coin is checked, so phonePayDefault is
		// ignored and confirming can only report pay way 0.
		if (source == 1) {
			payWayGroup.check(phonePayDefault ? phoneRb.getId() : coinRb.getId());
		} else {
			phoneRb.setVisibility(View.GONE);
			payWayGroup.check(coinRb.getId());
		}
		content.addView(payWayGroup);

		final CheckBox autoPayCb = new CheckBox(context);
		autoPayCb.setText("自动购买后续章节");
		autoPayCb.setChecked(PreferencesUtil.getInstance(context).isAutoBuyEnabled());
		content.addView(autoPayCb);

		builder.setTitle(chapterName)
				.setView(content)
				.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only phoneRb being checked gives 1; any other state gives 0, including
						// no button checked.
						int payWay = payWayGroup.getCheckedRadioButtonId() == phoneRb.getId() ? 1 : 0;
						callBack.onConfirmed(payWay, autoPayCb.isChecked());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCanceled();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callBack.onCanceled();
					}
				})
				.show();
	}

	/**
	 * 给对话框的主、次两个按钮设置文字与点击事件
	 */
	public static void dealDialogBtnWithPrimarySecondary(Button primaryBtn, int primaryTextId,
			View.OnClickListener primaryListener, Button secondaryBtn, int secondaryTextId,
			View.OnClickListener secondaryListener) {
		// The text arguments are string resource ids, not literal strings.
		primaryBtn.setText(primaryTextId);
		primaryBtn.setOnClickListener(primaryListener);
		secondaryBtn.setText(secondaryTextId);
		secondaryBtn.setOnClickListener(secondaryListener);
	}
}
