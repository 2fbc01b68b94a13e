/*
 * Stores a key type code and a key size that subclasses set and that getCurveType and getCurveId
 * return as they are. Key generation, setting and reading the key pair, the readiness check and
 * the reset are all left to subclasses.
 */
package app.crypto.card;

import java.security.SecureRandom;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;

/** Shared base for key objects that keep a key type and a key size. */
public abstract class EcKeyExchangeBase implements KeyPairProvider, CipherEngine {
  public byte curveType;
  public short curveId;

  @Override
  public abstract KeyGenerationParameters generateKeyPair(SecureRandom srcRand);

  @Override
  public abstract void setKeyPair(CipherParameters keyPair);

  @Override
  public byte getCurveType() { return curveType; }

  @Override
  public short getCurveId() { return curveId; }

  @Override
  public abstract boolean isCurveReady();

  @Override
  public abstract CipherParameters getKeyPair();

  @Override
  public abstract void resetState();
}
