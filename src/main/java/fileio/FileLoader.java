package fileio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads files whole, e.g. a downloaded firmware image before it is sent to a light.
 */
public abstract class FileLoader {

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            // The whole file is held in memory at once.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // The error is only printed, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
