/*
 * Keeps one eagerly created instance that holds two in-memory lists, one of News and one of
 * SecMessage. Both getters sort their list in place by its elements' natural ordering and then
 * return that same list, not a copy. Any change a caller makes to a returned list therefore
 * changes the shared state. The add and remove-by-object methods ignore null.
 */
package com.sec.uskytecsec.utility;

import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.domain.SecMessage;

import java.util.Collections;
import java.util.LinkedList;

public class UschoolMessageData {
    private static UschoolMessageData mMData = new UschoolMessageData();

    private UschoolMessageData() {
        mNews = new LinkedList<News>();
        mMessages = new LinkedList<SecMessage>();
    }
    
    public static UschoolMessageData getMessageInstanse(){
        return mMData;
    }
    
    private LinkedList<News> mNews;
    private LinkedList<SecMessage> mMessages;
    
    public LinkedList<News> getNewsList(){
        // The sort happens on every get. It reorders the stored list itself, so positions seen
        // before a get may shift afterwards.
        Collections.sort(mNews);
        return mNews;
    }
    
    public LinkedList<SecMessage> getMessageList(){
        Collections.sort(mMessages);
        return mMessages;
    }
    
    public void addNews(News news){
        if(news != null){
            mNews.add(news);
        }
    }
    
    public void addMessage(SecMessage message){
        if(message != null){
            mMessages.add(message);
        }
    }
    
    public void removeNews(int position){
        // Only negative positions are skipped. A position at or beyond the size still makes
        // LinkedList throw IndexOutOfBoundsException.
        if(position >= 0){
            mNews.remove(position);
        }
    }
    
    public void removeNews(News news){
        // Removal by object uses equals and removes only the first match.
        if(news != null){
            mNews.remove(news);
        }
    }
    
    public void removeMessage(SecMessage message){
        if(message != null){
            mMessages.remove(message);
        }
    }
    
    public void removeMessage(int position){
        if(position >= 0){
            mMessages.remove(position);
        }
    }
    
    public void clearMessageList(){
        mMessages.clear();
    }
    
    public void clearNewsList(){
        mNews.clear();
    }
    
}
