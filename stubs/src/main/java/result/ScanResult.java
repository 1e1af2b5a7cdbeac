// Stand-in for the QR-scan library's ScanResult (the library is not served): the decoded text of
// one scan, taken from a zxing core Result.
package result;

import com.google.zxing.Result;

public class ScanResult {
    private final Result result;

    public ScanResult(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }
}
