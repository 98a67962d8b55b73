package com.ct.linkcardapp.network;

import static org.junit.Assert.assertEquals;

import com.ct.linkcardapp.AppTestBase;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApiClientMainTest extends AppTestBase {

    @Test
    public void uploadsAProfilePicture() throws Exception {
        RequestBody photo = RequestBody.create(MediaType.parse(ApiClientMain.MEDIA_TYPE_IMAGE), new byte[]{1, 2, 3});
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "me.png", photo);
        RequestBody name = RequestBody.create(MediaType.parse(ApiClientMain.MEDIA_TYPE_STRING), "me.png");
        assertEquals(Integer.valueOf(1), ApiClientMain.getApiClient().uploadFile(file, name).execute().body().getStatus());
    }
}
