/*
 * Declares the Retrofit service for the store backend, covering accounts, books, videos, articles,
 * cart, payment, notes, bookmarks, moments and personal history. It also holds the URL prefixes
 * the app uses for images, web pages, app downloads and EPUB files. Each method maps one HTTP
 * endpoint to a Call, typed either with the domain class the reply is turned into or with a raw
 * ResponseBody when the reply is not parsed. Callers get an instance from HttpManager and pass the
 * Call to HttpManager.enqueue. Endpoints that act for a signed-in user take the Authorization
 * header value as a parameter, and list endpoints share an offset and limit query pair.
 */
package com.valnotro.ebook.manager;

import com.valnotro.ebook.domain.AD;
import com.valnotro.ebook.domain.Article;
import com.valnotro.ebook.domain.CommentMoment;
import com.valnotro.ebook.domain.LikeMoment;
import com.valnotro.ebook.domain.Moment;
import com.valnotro.ebook.domain.Order;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.Record;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.Version;
import com.valnotro.ebook.domain.Video;
import com.valnotro.ebook.domain.request.CartRequest;
import com.valnotro.ebook.domain.request.FavoriteRequest;
import com.valnotro.ebook.domain.request.NoteRequest;
import com.valnotro.ebook.domain.request.PaymentRequest;
import com.valnotro.ebook.domain.response.ErrorResponse;
import com.valnotro.ebook.domain.response.ForumListResponse;
import com.valnotro.ebook.domain.response.NoteResponse;
import com.valnotro.ebook.domain.response.TagBannerResponse;
import com.valnotro.ebook.domain.response.UploadResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIManager {
    /**
     * Every other constant here is built on this root, so changing it moves all of them together.
     */
    String HOST = "http://app.publisher.example/";
    /**
     * Ends in a slash. When this is used as the Retrofit base, a relative path such as login,
     * which carries no leading slash, resolves to this prefix followed by login rather than
     * replacing the last segment.
     */
    String BASE_API = HOST + "api/v1/";
    /**
     * Ends with an open file= parameter: the caller appends the image file name the server returns
     * for a user, and the result is the full image address.
     */
    String USER_IMAGE = HOST + "userImage?file=";
    /**
     * Built like USER_IMAGE: a tag's image file name is appended after file=.
     */
    String TAG_IMAGE = HOST + "tagImg?file=";
    /**
     * Built like USER_IMAGE: a product cover file name is appended after file=.
     */
    String PRODUCT_IMAGE = HOST + "productImg?file=";
    /**
     * Built like USER_IMAGE: an article image file name is appended after file=.
     */
    String NEWS_IMAGE = HOST + "artImg?file=";
    /**
     * Ends with a slash, so an article id appended to it forms the path of that article's web
     * page.
     */
    String ARTICLE_DETAIL = HOST + "web/article/detail/";
    /**
     * Unlike the other prefixes, this one holds a %s placeholder, so it must be filled with
     * String.format and the file name rather than concatenated.
     */
    String DOWNLOAD_APK = HOST + "getapp?file=%s";
    /**
     * Takes a product id after id=.
     */
    String EPUB = HOST + "epub?id=";
    /**
     * Takes a file name after file=, where EPUB takes an id.
     */
    String TRY_EPUB = HOST + "preEpub?file=";
    /**
     * A complete page address, used as it is with nothing appended.
     */
    String PAGE_AGREEMENT = HOST + "agreement.html";
    /**
     * A complete page address, used as it is like PAGE_AGREEMENT.
     */
    String PAGE_ABOUT = HOST + "about.html";




    /**
     * 登录，接口返回用户信息
     */
    @POST("login")
    Call<User> signIn(@Body User user);
    /**
     * 注册
     */
    @POST("signup")
    Call<User> signUp(@Body User user);
    /**
     * 下载文件
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Header("Authorization") String authorization,
                                @Url String url);
    /**
     * 检测版本
     */
    @GET("checkUpdate")
    Call<Version> checkUpdate();
    /**
     * 获取启动广告
     */
    @GET("beginAD")
    Call<AD> beginAD();
    /**
     * 添加收藏
     */
    @POST("userMedia/favorite")
    Call<ResponseBody> addFavorite(@Header("Authorization") String authorization,
                               @Body FavoriteRequest request);
    /**
     * 检测收藏
     */
    @POST("userMedia/favorite/check")
    Call<ErrorResponse> checkFavorite(@Header("Authorization") String authorization,
                                      @Body FavoriteRequest request);

    /**
     * 取消收藏
     */
    @POST("userMedia/favorite/delete")
    Call<ResponseBody> deleteFavorite(@Header("Authorization") String authorization,
                                      @Body FavoriteRequest request);


    /*↓↓↓↓↓↓↓↓↓↓↓↓↓↓Book↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
    /**
     * 首页
     */
    @GET("product")
    Call<List<Product>> getHomeBook(@Query("isVideo") boolean isVideo,
                                    @Query("countPerTag") int countPerTag);

    /**
     * 图书搜索——条件查询
     * @param tag               一级标签的名称
     * @param year              书籍年份或区间
     * @param keyword               使用关键字进行模糊查询
     * @param offset                查询偏移量
     */
    @GET("product/book")
    Call<List<Product>> getBook(@Query("tag") String tag,
                                @Query("year") String year,
                                @Query("keyword") String keyword,
                                @Query("offset") int offset,
                                @Query("limit") int limit);

    /**
     * 添加至购物车
     */
    @POST("userMedia/shoppingcart")
    Call<ResponseBody> addShoppingCart(@Header("Authorization") String authorization,
                                            @Body CartRequest request);

    /**
     * 从购物车中删除
     */
    @POST("userMedia/shoppingcart/delete")
    Call<ResponseBody> deleteShoppingCart(@Header("Authorization") String authorization,
                                          @Body CartRequest request);

    /**
     * 购物车
     */
    @GET("userMedia/shoppingcart")
    Call<List<Product>> getShoppingCart(@Header("Authorization") String authorization);

    /**
     * 支付
     */
    @POST("payment")
    Call<Order> payment(@Header("Authorization") String authorization,
                        @Body List<PaymentRequest> paymentRequests);

    /**
     * 免费支付
     */
    @POST("payment/free")
    Call<ResponseBody> freePay(@Header("Authorization") String authorization,
                        @Body List<PaymentRequest> paymentRequests);





    /*↓↓↓↓↓↓↓↓↓↓↓↓↓↓Video↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
    /**
     * 视频搜索——条件查询
     * @param tag                   一级标签的名称
     * @param year                  视频年份或区间
     * @param keyword               使用关键字进行模糊查询
     * @param offset                查询偏移量
     */
    @GET("product/video")
    Call<List<Product>> getVideo(@Query("tag") String tag,
                                 @Query("year") String year,
                                 @Query("keyword") String keyword,
                                 @Query("offset") int offset,
                                 @Query("limit") int limit);

    /**
     * 获取点播视频地址
     * @param pid       书籍或视频的ID
     * @param pnum      编号
     */
    @GET("media/getVideo")
    Call<Video> getVideo(@Header("Authorization") String authorization,
                         @Query("pid") String pid,
                         @Query("pnum") String pnum);


    /*↓↓↓↓↓↓↓↓↓↓↓↓↓↓Article↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
    /**
     * 文章列表
     * @param oneLevelTag               一级标签的名称
     * @param keyword                   使用关键字进行模糊查询
     * @param offset                    查询偏移量
     * @param limit                     每页数量
     */
    @GET("article")
    Call<List<Article>> getArticleList(@Query("oneLevelTag") String oneLevelTag,
                                       @Query("keyword") String keyword,
                                       @Query("offset") int offset,
                                       @Query("limit") int limit);

    /**
     * 按标签获取书籍或视频
     */
    @GET("product/media")
    Call<List<Product>> getMedia(@Query("tag") String tag,
                                 @Query("isVideo") boolean isVideo,
                                 @Query("offset") int offset,
                                 @Query("limit") int limit);
    /**
     * 检测初始化资源
     */
    @GET("checkInitData")
    Call<TagBannerResponse> checkInitData();
    /**
     * 获取验证码
     */
    @GET("validationCode")
    Call<ResponseBody> getCode(@Query("userName") String userName,
                     @Query("codeType") int codeType);
    /**
     * 忘记密码
     */
    @POST("forgotpassword")
    Call<User> forget(@Body User user);


    /**
     * 修改个人信息
     */
    @Multipart
    @POST("users")
    Call<User> updateUser(@Header("Authorization") String authorization,
                          @Part MultipartBody.Part id,
                          @Part MultipartBody.Part email,
                          @Part MultipartBody.Part mobile);
    /**
     * 修改背景
     */
    @Multipart
    @POST("users/{userId}/bgimg")
    Call<User> uploadBg(@Header("Authorization") String authorization,
                        @Path("userId") String userId,
                        @Part MultipartBody.Part file);

    /**
     * 上传头像
     */
    @Multipart
    @POST("users/{userId}/image")
    Call<UploadResponse> upload(@Header("Authorization") String authorization,
                                @Path("userId") String userId,
                                @Part MultipartBody.Part file);




    /*↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓Note↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
    /**
     * 添加书籍笔记
     */
    @POST("userMedia/note")
    Call<NoteResponse> addNote(@Header("Authorization") String authorization,
                               @Body NoteRequest request);
    /**
     * 加载书籍笔记
     */
    @GET("userMedia/note")
    Call<List<NoteResponse>> loadNote(@Header("Authorization") String authorization,
                                      @Query("productId") String productId,
                                      @Query("timestamp") long timestamp);

    /**
     * 修改书籍笔记
     */
    @POST("userMedia/note/{noteId}")
    Call<ResponseBody> updateNote(@Header("Authorization") String authorization,
                                  @Path("noteId") String noteId,
                                  @Body NoteRequest request);

    /**
     * 删除书籍笔记
     */
    @POST("userMedia/note/{noteId}/delete")
    Call<ResponseBody> deleteNote(@Header("Authorization") String authorization,
                                  @Path("noteId") String noteId);

    /**
     * 添加书签
     */
    @POST("userMedia/bookmark")
    Call<NoteResponse> addBookmark(@Header("Authorization") String authorization,
                                   @Body NoteRequest request);
    /**
     * 加载书签
     */
    @GET("userMedia/bookmark")
    Call<List<NoteResponse>> loadBookmark(@Header("Authorization") String authorization,
                                          @Query("productId") String productId,
                                          @Query("timestamp") long timestamp);

    /**
     * 删除书签
     */
    @POST("userMedia/bookmark/{bookmarkId}/delete")
    Call<ResponseBody> deleteBookmark(@Header("Authorization") String authorization,
                                      @Path("bookmarkId") String bookmarkId);


    /*↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓Moment↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/

    /**
     * 获取朋友圈列表
     */
    @GET("moments")
    Call<ForumListResponse> getMoment(@Header("Authorization") String authorization,
                                      @Query("userId") String userId,
                                      @Query("offset") int offset,
                                      @Query("limit") int limit);

    /**
     * 发布朋友圈
     */
    @Multipart
    @POST("moments")
    Call<Moment> sendMoment(@Header("Authorization") String authorization,
                            @Part MultipartBody.Part momentDto,
                            @Part MultipartBody.Part file1,
                            @Part MultipartBody.Part file2,
                            @Part MultipartBody.Part file3);

    /**
     * 删除朋友圈
     */
    @POST("moments/{momentId}/delete")
    Call<ResponseBody> deleteMoment(@Header("Authorization") String authorization,
                                    @Path("momentId") String momentId);

    /**
     * 点赞朋友圈
     */
    @POST("moments/{momentId}/like")
    Call<LikeMoment> momentLike(@Header("Authorization") String authorization,
                                @Path("momentId") String momentId);

    /**
     * 取消点赞朋友圈
     */
    @POST("moments/{momentId}/unlike")
    Call<ResponseBody> momentUnlike(@Header("Authorization") String authorization,
                                @Path("momentId") String momentId);
    /**
     * 评论朋友圈
     */
    @POST("moments/{momentId}/comment")
    Call<CommentMoment> momentComment(@Header("Authorization") String authorization,
                                      @Path("momentId") String momentId,
                                      @Body CommentMoment commentMoment);
    /**
     * 删除朋友圈评论
     */
    @POST("moments/{momentId}/comment/{commentId}/delete")
    Call<ResponseBody> deleteMomentComment(@Header("Authorization") String authorization,
                                           @Path("momentId") String momentId,
                                           @Path("commentId") String commentId);


    /*↓↓↓↓↓↓↓↓↓↓↓↓↓↓个人信息↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓*/
    /**
     * 消费记录
     */
    @GET("payment/history")
    Call<List<Record>> getPaymentHistory(@Header("Authorization") String authorization,
                                         @Query("offset") int offset,
                                         @Query("limit") int limit);
    /**
     * 我的收藏
     */
    @GET("userMedia/favorite")
    Call<List<Product>> getFavorite(@Header("Authorization") String authorization,
                                    @Query("isVideo") boolean isVideo,
                                    @Query("offset") int offset,
                                    @Query("limit") int limit);
    /**
     * 我的书架
     */
    @GET("userMedia")
    Call<List<Product>> getUserMedia(@Header("Authorization") String authorization,
                                     @Query("isVideo") boolean isVideo,
                                     @Query("offset") int offset,
                                     @Query("limit") int limit);
    /**
     * 获取单个书籍或视频信息
     */
    @GET("product/media/{productId}")
    Call<Product> getMediaInfo(@Header("Authorization") String authorization,
                               @Path("productId") String productId);
}
