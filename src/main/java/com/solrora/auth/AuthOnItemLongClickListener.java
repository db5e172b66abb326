/*
 * Base long-press listener for adapter views that forwards to onAuthItemLongClick only when a user
 * is logged in; otherwise it opens the login screen.
 */
package com.solrora.auth;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * 带授权的动作监听器
 */
public abstract class AuthOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private Auth auth;
    private Context context;

    public AuthOnItemLongClickListener(Context context) {
        this.context = context;
        this.auth = new Auth(context);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isRedirect = auth.redirectToLoginIfNeeded();
        // After a redirect this returns false, so the long press counts as not consumed; otherwise
        // the subclass's return value decides.
        return isRedirect ? false:onAuthItemLongClick(parent, view, position, id);
    }


    /**
     * 长按事件发生时的回调方法
     *
     * @param parent 所在的列表
     * @param view 被长按的视图
     * @param position 位置
     * @param id 条目 id
     */
    public abstract boolean onAuthItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
