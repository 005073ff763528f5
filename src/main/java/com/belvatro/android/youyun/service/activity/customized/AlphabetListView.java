/*
 * Compound view that pairs a ListView with an AlphabetView letter strip, both inflated from a
 * layout resource. Touching a letter on the strip calls back into this view, which looks the
 * letter up in a map supplied by the caller and scrolls the list to the mapped row. The public
 * setters pass styling, the adapter, visibility and item listeners on to the two child views, and
 * skip the call when a child was not found. Item listeners are wrapped in forwarders, so callers
 * implement this class's own listener interfaces instead of the widget ones.
 */
package com.belvatro.android.youyun.service.activity.customized;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {
	public ListView listView;
	private AlphabetView alphabetView;
	/**
	 * Maps a letter string to an Integer list position. It stays null until setAlphabetIndex is
	 * called, and until then letter touches do nothing.
	 */
	private HashMap alphabetIndex;
	public WindowManager windowManager;
	private Context context;

	private Handler handler;

	public AlphabetListView(Context context) {
		super(context);
		initView(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * All three constructors end here. The inflate attaches the layout to this view, so the two
	 * children can only be found after it, and the letter listener is registered on the strip
	 * last.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(YouYunResourceHelper.getId(context, "R.layout.youyun_alphabet_list"), this,
				true);
		listView = (ListView) findViewById(YouYunResourceHelper.getId(context, "R.id.tal_list_view"));
		alphabetView = (AlphabetView) findViewById(YouYunResourceHelper.getId(context, "R.id.tal_alphabet_view"));
		handler = new Handler();
		alphabetView.setOnTouchingLetterChangedListener(this);
	}

	/**
	 * 
	 * 首字母对位索引
	 * 
	 * @param alphabetIndex
	 */
	public void setAlphabetIndex(HashMap alphabetIndex) {
		this.alphabetIndex = alphabetIndex;
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		if (alphabetIndex != null) {
			// Every value must be an Integer, or the cast throws ClassCastException. A letter
			// missing from the map leaves the list where it is. For example, a map holding "B" to
			// 12 scrolls to row 12 when B is touched.
			Integer position = (Integer) alphabetIndex.get(letter);
			if (position != null) {
				listView.setSelection(position);
			}
		}
	}

	/**
	 * 
	 * 设置listview背景
	 * 
	 * @param resid
	 */
	public void setListViewBackgroundResource(int resid) {
		if (listView != null) {
			listView.setBackgroundResource(resid);
		}
	}

	public void setListViewBackgroundDrawable(Drawable background) {
		if (listView != null) {
			listView.setBackgroundDrawable(background);
		}
	}

	/**
	 * 
	 * listview的分割线
	 * 
	 * @param divider
	 */
	public void setListViewDivider(Drawable divider) {
		if (listView != null) {
			listView.setDivider(divider);
		}
	}

	/**
	 * 
	 * 为listview设置adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * 设置是否显示listview
	 * 
	 * @param visibility
	 */
	public void setListViewVisibility(int visibility) {
		if (listView != null) {
			listView.setVisibility(visibility);
		}
	}

	/**
	 * 
	 * 设置字母列表默认时的颜色
	 * 
	 * @param color
	 */
	public void setDefaultColor(int color) {
		if (alphabetView != null) {
			alphabetView.setDefaultColor(color);
		}
	}

	/**
	 * 
	 * 设置字母列表触摸时的颜色
	 * 
	 * @param color
	 */
	public void setSelectColor(int color) {
		if (alphabetView != null) {
			alphabetView.setSelectColor(color);
		}
	}

	/**
	 * 
	 * 设置item的单击监听
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		if (listView != null) {
			// A forwarder is installed even when listener is null; it then ignores clicks, so
			// passing null silences them.
			listView.setOnItemClickListener(new ItemClickForwarder(this, listener));
		}
	}

	/**
	 * 
	 * 设置item的长按监听
	 * 
	 * @param listener
	 */
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		if (listView != null) {
			// The ListView always sees the long press as not consumed, because the forwarder
			// returns false whatever the listener does.
			listView.setOnItemLongClickListener(new ItemLongClickForwarder(this, listener));
		}
	}

	/**
	 * 
	 * 设置是否显示字母列表
	 * 
	 * @param visibility
	 */
	public void setAlphabetViewVisibility(int visibility) {
		if (alphabetView != null) {
			alphabetView.setVisibility(visibility);
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(AdapterView parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		/**
		 * Unlike the widget interface, this returns void, because ItemLongClickForwarder fixes the
		 * result reported back to the list.
		 */
		public void onItemLongClick(AdapterView parent, View view, int position, long id);
	}

}
