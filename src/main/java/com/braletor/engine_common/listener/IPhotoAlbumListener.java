/*
 * Album pick result: the chosen image path, or an error text.
 */
package com.braletor.engine_common.listener;

public interface IPhotoAlbumListener {
    void onSuccess(String imgPath);

    void onFail(String error);
}
