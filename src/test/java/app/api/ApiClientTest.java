/*
 * Exercises ApiClient and the API wrappers over HTTP against an ApiStandIn that each test runs on
 * port 9394 in a temporary folder. Each API call takes a callback (url, time, json) that stores
 * the reply JSON in a one-element array. await pumps the main looper until that box is filled.
 * respOf parses the reply and empties the box, so the same box can wait for the next call's reply.
 * signUp reads the mailed code from a file in the ApiStandIn folder and registers an account with
 * it, which is how the tests obtain a token.
 */
package app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.api2.UploadApi;
import app.api2.UserApi;
import app.api2.VerificationApi;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import download.DownloadListener;
import downloader.FileDownloader;
import standin.ApiStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs against the API stand-in, reached through the dev hosts in stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiStandIn standIn;
    private File root;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test gives an empty mailbox and no accounts. tearDown stops the
        // server so the next test can bind the port again.
        standIn = ApiStandIn.start(root = folder.newFolder("standin"), 9394);
        PreferenceUtils.getInstance().init(RuntimeEnvironment.getApplication());
        ApiClient.getInstance().init(RuntimeEnvironment.getApplication());
        // ApiClient is a singleton, so a token set by an earlier test would otherwise still be
        // sent here.
        ApiClient.getInstance().setTokenInfo(null);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void loginTokenIsSentOnTheNextCall() throws Exception {
        String[] reply = new String[1];
        UserApi.checkLoginToken((url, time, json) -> reply[0] = json);
        // Without a token the check answers with rep code 0034 rather than success.
        assertEquals("0034", respOf(reply).getRepCode());

        LoginData login = signUp(root, reply);
        ApiClient.getInstance().setTokenInfo(login.getToken());

        UserApi.checkLoginToken((url, time, json) -> reply[0] = json);
        RespData resp = respOf(reply);
        assertTrue(resp.isSuccess());
        // The token identifies the registered account: the user id in the check's reply equals the
        // one from sign-up.
        assertEquals(login.getInfo().getUserId(), resp.getRepData(LoginData.class).getInfo().getUserId());
    }

    @Test
    public void uploadedFileComesBackByItsUrl() throws Exception {
        String[] reply = new String[1];
        ApiClient.getInstance().setTokenInfo(signUp(root, reply).getToken());
        File image = folder.newFile("plan.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4, 5});

        // The upload reply carries a FileData whose src URL is then fetched back with
        // FileDownloader.
        UploadApi.uploadImageAllowDelete(image, (url, time, json) -> reply[0] = json);
        FileData fileData = respOf(reply).getRepData(FileData.class);
        File[] downloaded = new File[1];
        FileDownloader.download(fileData.getSrc(), folder.newFolder("downloads"), new DownloadListener() {
            @Override
            public void onDownloadSuccess(String url, File file) {
                downloaded[0] = file;
            }
        });
        await(downloaded);
        // A byte-for-byte comparison of the five uploaded bytes with the downloaded file.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(downloaded[0].toPath()));
    }

    /** An account registered with the code that the stand-in mailed, and its login. */
    public static LoginData signUp(File root, String[] reply) throws Exception {
        VerificationApi.sendMailCode("someone@mail.example", "register", (url, time, json) -> reply[0] = json);
        assertTrue(respOf(reply).isSuccess());
        // The code arrives as a file named after the address under mailbox/ in the server's
        // folder. It is read whole as the code string.
        String code = new String(Files.readAllBytes(new File(root, "mailbox/someone@mail.example").toPath()));
        UserApi.registerByMail("someone@mail.example", code, "secret", "Someone", "device", (url, time, json) -> reply[0] = json);
        return respOf(reply).getRepData(LoginData.class);
    }

    public static RespData respOf(String[] reply) throws InterruptedException {
        RespData resp = (RespData) JsonUtils.fromJson(await(reply), RespData.class);
        // Cleared so the next await blocks until a new reply arrives instead of returning this one
        // again.
        reply[0] = null;
        assertNotNull(resp);
        return resp;
    }

    /**
     * Lets the main looper deliver replies until the box is filled (at most 10 s).
     */
    public static <T> T await(T[] box) throws InterruptedException {
        // 400 rounds of 25 ms make the 10 s cap. Each round idles the main looper, which runs
        // callbacks posted there. On timeout the box is still null and null is returned.
        for (int i = 0; i < 400 && box[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return box[0];
    }
}
