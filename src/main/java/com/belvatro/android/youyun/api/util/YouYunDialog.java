/*
 * Builds and shows a dialog from a layout the caller supplies. The Builder takes the theme, the
 * layout resource and the ids of the title, message and two button views, and collects texts and
 * click listeners through chained setters. show() then inflates the layout, fills it in and
 * displays a new dialog. A button with no text is hidden, and a button's listener runs through a
 * small View.OnClickListener wrapper that passes the dialog and the button constant. Clicking
 * never dismisses the dialog by itself, so the supplied listener has to do that.
 */
package com.belvatro.android.youyun.api.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 全区对话框
 */
public class YouYunDialog extends Dialog {

	public YouYunDialog(Context context) {
		super(context);
	}

	public YouYunDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 通过提供的参数做一个初始化
	 */
	public static class Builder {

		private Context context;
		/**
		 * The theme and view ids default to 0, but the single constructor overwrites all of them.
		 */
		private int theme = 0;
		private int layoutId = 0;
		private int titleViewId = 0;
		private int messageViewId = 0;
		private int positiveButtonViewId = 0;
		private int negativeButtonViewId = 0;

		/**
		 * 带参的构造函数
		 * @param context
		 *            上下文环境
		 * @param theme
		 *            指定使用的Theme
		 * @param layoutId
		 *            指定资源文件id
		 * @param titleViewId
		 *            指定标题的id
		 * @param messageViewId
		 *            指定消息内容的id
		 * @param positiveButtonViewId
		 *            指定确定按钮的id
		 * @param negativeButtonVewId
		 *            指定取消按钮的id
		 */
		public Builder(Context context, int theme, int layoutId, int titleViewId, int messageViewId,
				int positiveButtonViewId, int negativeButtonVewId) {

			this.context = context;
			this.theme = theme;
			this.layoutId = layoutId;
			this.titleViewId = titleViewId;
			this.messageViewId = messageViewId;
			this.positiveButtonViewId = positiveButtonViewId;
			this.negativeButtonViewId = negativeButtonVewId;
		}

		private String title;
		private String message;
		private String positiveButtonText = null;
		private String negativeButtonText = null;
		/**
		 * The wrapper classes read these fields when a click happens rather than copying them in
		 * show(), so replacing a listener after show() changes what a later click calls.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;

		/**
		 * 设置标题栏的文本
		 * @param title
		 *            在R.String中的资源id
		 * @return
		 */
		public Builder setTitle(int title) {

			// getText returns a CharSequence; the cast succeeds only for plain-text resources, and
			// styled text throws ClassCastException.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * 设置标题栏的文本
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {

			this.title = title;
			return this;
		}

		/**
		 * 设置显示的消息的内容
		 * @param message
		 *            在R.String中的资源id
		 * @return
		 */
		public Builder setMessage(int message) {

			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * 设置显示的消息内容
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {

			this.message = message;
			return this;
		}

		/**
		 * 设置确认按钮的文本和点击事件的监听
		 * @param positiveButtonText
		 *            在R.String中的资源id
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {

			// The same plain-text requirement as setTitle(int) applies to every int overload.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * 设置确认按钮的文本和点击事件的监听
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {

			this.positiveButtonText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮的文本和点击事件的监听
		 * @param negativeButtonText
		 *            在R.String中的资源id
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {

			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮的文本和点击事件的监听
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {

			this.negativeButtonText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

        /**
         * Turns a view click into the dialog-style callback by passing the dialog and
         * BUTTON_NEGATIVE.
         */
        private class NegativeClickListener implements android.view.View.OnClickListener
        {
            private Dialog dialog;

            NegativeClickListener(Dialog dialog)
            {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view)
            {
                // The stored dialog is the one created in show(), so the callback receives the
                // dialog it can dismiss.
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        private class PositiveClickListener implements android.view.View.OnClickListener
        {
            private Dialog dialog;

            PositiveClickListener(Dialog dialog)
            {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view)
            {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }

		/**
		 * 显示当前的dialog
		 */
		public void show() {

			// Each call creates a fresh dialog from the builder's current state, so the builder
			// can be shown again; the dialog is not returned.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the Dialog with the specified theme
			final YouYunDialog dialog = new YouYunDialog(context, theme);
			// Both button ids are always looked up, either to set the text or to hide the view, so
			// they must exist in this layout. The title and message ids are looked up only when
			// their text is set, and an unset one keeps the layout's own text.
			View layout = inflater.inflate(layoutId, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the dialog title
			if(title != null) {
				((TextView) layout.findViewById(titleViewId)).setText(title);
			}
			
			// 设置确定按钮
			if (positiveButtonText != null) {
				((Button) layout.findViewById(positiveButtonViewId))
						.setText(positiveButtonText);
				// A button with text but no listener stays visible but gets no click handler from
				// this method.
				if (positiveListener != null) {
					((Button) layout.findViewById(positiveButtonViewId))
							.setOnClickListener(new PositiveClickListener(dialog));
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(positiveButtonViewId).setVisibility(View.GONE);
			}

			// set the negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(negativeButtonViewId))
						.setText(negativeButtonText);
				// Same rule as the positive button: hidden when it has no text, clickable only
				// when a listener was given.
				if (negativeListener != null) {
					((Button) layout.findViewById(negativeButtonViewId))
							.setOnClickListener(new NegativeClickListener(dialog));
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(negativeButtonViewId).setVisibility(View.GONE);
			}
			// set the content message
			if(message != null) {
				((TextView) layout.findViewById(messageViewId)).setText(message);
			}
			
			dialog.setContentView(layout);
			dialog.show();
		}
	}
}
