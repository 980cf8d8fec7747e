package com.sec.uskytecsec.bitmapfun;

/**
 * 后台任务：onPreExecute 在调用线程，doInBackground 在后台线程，onPostExecute 回到主线程。
 * 行为与平台的 AsyncTask 相同，放在本包中供图片加载之外的界面共用。
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
