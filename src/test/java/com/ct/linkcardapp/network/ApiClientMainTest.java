/*
 * Builds a multipart upload of a three-byte image part named "file" plus a plain-text name part,
 * sends it through ApiClientMain's client with a blocking execute(), and expects status 1 in the
 * reply body.
 */
package com.ct.linkcardapp.network;

import static org.junit.Assert.assertEquals;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.Util.NormalResponse;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

public class ApiClientMainTest extends AppTestBase {

    @Test
    public void uploadsAProfilePicture() throws Exception {
        RequestBody photo = RequestBody.create(MediaType.parse(ApiClientMain.MEDIA_TYPE_IMAGE), new byte[]{1, 2, 3});
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "me.png", photo);
        RequestBody name = RequestBody.create(MediaType.parse(ApiClientMain.MEDIA_TYPE_STRING), "me.png");
        Response<NormalResponse> reply = ApiClientMain.getApiClient().uploadFile(file, name).execute();
        assertEquals(Integer.valueOf(1), reply.body().getStatus());
    }
}
