package com.sec.uskytecsec.adapter;

import android.content.Context;

import com.sec.uskytecsec.utility.AudioHelper;

import java.util.List;

/**
 * Base of the adapters that show a list of objects of one kind: it keeps the context, the list
 * itself (so removals show on the next refresh) and the audio helper the rows play voice with.
 * The rows stay with each subclass.
 */
public abstract class BaseObjectListAdapter extends GaldatiaAdapter {

	protected Context mContext;
	protected List<? extends Object> mDatas;
	protected AudioHelper mAudioHelper;

	public BaseObjectListAdapter(Context context, List<? extends Object> datas, AudioHelper audioHelper) {
		mContext = context;
		mDatas = datas;
		mAudioHelper = audioHelper;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}
}
