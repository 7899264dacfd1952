/*
 * onCompleted gets jsonFriendInfo as a string; onError gets a message.
 */
package com.braletor.engine_common.listener;

public interface IGameFriendsListener {
    void onCompleted(String jsonFriendInfo);

    void onError(String msg);
}
