/*
 * Retrofit description of the Purple Manager endpoints as RxJava Observables, each of which sends
 * its request when subscribed. The flow is a login by form post, then reads of publications, their
 * issues, an issue's versions or workspace entries, and a single version or workspace entry.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;
import com.raltalor.purple.android.app.purple.connect.manager.model.LoginInfo;
import com.raltalor.purple.android.app.purple.connect.manager.model.WorkspaceVersionEntry;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The Purple Manager API (JSON), relative to backend_url + "manager/". Every request after the
 * login carries the session. Versions and workspaces come as a kiosk: one publication with the
 * issue's versions.
 */
interface PurpleManagerApi {

    /**
     * Email and password are sent form-encoded in the body, and the reply becomes a LoginInfo.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<LoginInfo> login(@Field("email") String email, @Field("password") String password);

    /**
     * The paths have no leading slash, so Retrofit resolves them under the manager/ base rather
     * than the host root.
     */
    @GET("publications.json")
    Observable<List<ChannelList>> getPublications(@Query("sessionId") String sessionId);

    @GET("publications/{publicationId}/issues.json")
    Observable<List<IssueEntry>> getIssues(@Path("publicationId") String publicationId, @Query("sessionId") String sessionId);

    @GET("issues/{issueId}/versions.json")
    Observable<KioskDto> getIssueVersions(@Path("issueId") String issueId, @Query("sessionId") String sessionId);

    @GET("issues/{issueId}/versions/{version}.json")
    Observable<KioskDto> getIssueVersion(@Path("issueId") String issueId, @Path("version") int version, @Query("sessionId") String sessionId);

    @GET("issues/{issueId}/workspace.json")
    Observable<List<WorkspaceVersionEntry>> getWorkspaceVersions(@Path("issueId") String issueId, @Query("sessionId") String sessionId);

    /**
     * The name is URL-encoded into the path, so a name with spaces still forms a valid URL.
     */
    @GET("issues/{issueId}/workspace/{name}.json")
    Observable<KioskDto> getWorkspaceVersion(@Path("issueId") String issueId, @Path("name") String name, @Query("sessionId") String sessionId);
}
