package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Adds nothing to the digest.
 */
public final class EmptySignature implements Key {
  /**
   * Keys using this hash exactly as they would without any signature.
   */
  public static final EmptySignature INSTANCE = new EmptySignature();

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
