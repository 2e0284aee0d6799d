/*
 * Firestore-mapped topic: a title plus a list of coded titles, a folder, a thumbnail, a type and
 * lock settings. Omitted keys keep the constructor's defaults: unlocked, type 1, minSolvedToOpen
 * 0, and empty strings and list.
 */
package com.pribevel.remote.firestore;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class RemoteTopic {
    @PropertyName("folder")
    public String folder;
    @PropertyName("imageThumbnail")
    public String imageThumbnail;
    @PropertyName("isLocked")
    public boolean isLocked;
    @PropertyName("minSolvedToOpen")
    public int minSolvedToOpen;
    @PropertyName("title")
    public String title;
    @PropertyName("titles")
    public List<TopicTitle> titles;
    /**
     * Read from document key id, not topicId.
     */
    @PropertyName("id")
    public int topicId;
    @PropertyName("type")
    public int type;

    public int getType() {
        return this.type;
    }

    public RemoteTopic() {
        this.title = "";
        this.titles = new ArrayList();
        this.folder = "";
        this.imageThumbnail = "";
        this.minSolvedToOpen = 0;
        this.type = 1;
        this.isLocked = false;
    }
}
