/*
 * Builds the request types from a real McEliece key pair. KeyedRequest and DerivedRequest take the
 * private key's parts and report themselves as private. PlainRequest and SingleKeyRequest take the
 * public key's parts and do not. The test also checks which key object each request ends up
 * holding.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.pqc.crypto.mceliece.McElieceKeyGenerationParameters;
import org.spongycastle.pqc.crypto.mceliece.McElieceKeyPairGenerator;
import org.spongycastle.pqc.crypto.mceliece.McElieceParameters;
import org.spongycastle.pqc.crypto.mceliece.McEliecePrivateKeyParameters;
import org.spongycastle.pqc.crypto.mceliece.McEliecePublicKeyParameters;

import java.security.SecureRandom;

public class KeyedRequestTest {

    @Test
    public void requestsCarryTheKeyPartsOfARealMcElieceKeyPair() {
        McElieceKeyPairGenerator generator = new McElieceKeyPairGenerator();
        // McElieceParameters(6, 3) gives a small key, so generation stays quick.
        generator.init(new McElieceKeyGenerationParameters(new SecureRandom(), new McElieceParameters(6, 3)));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        McEliecePrivateKeyParameters priv = (McEliecePrivateKeyParameters) pair.getPrivate();
        McEliecePublicKeyParameters pub = (McEliecePublicKeyParameters) pair.getPublic();

        KeyedRequest keyed = new KeyedRequest(priv.getN(), priv.getK(), priv.getField(), priv.getGoppaPoly(), priv.getP1(), "t");
        assertTrue(keyed.isPrivate());
        // KeyedRequest's derived value must equal the private key's H, even though it is built
        // from the other parts.
        assertEquals(priv.getH(), keyed.derived);
        DerivedRequest derived = new DerivedRequest(priv.getN(), priv.getK(), priv.getField(), priv.getGoppaPoly(), priv.getP1(), priv.getP2(), priv.getSInv());
        assertTrue(derived.isPrivate());
        // DerivedRequest keeps the very SInv object it was given.
        assertSame(priv.getSInv(), derived.template);

        PlainRequest plain = new PlainRequest(pub.getN(), pub.getT(), pub.getG());
        SingleKeyRequest single = new SingleKeyRequest(pub.getN(), pub.getT(), pub.getG(), "t");
        assertFalse(plain.isPrivate() || single.isPrivate());
        assertEquals(pub.getG(), single.template);
        // SingleKeyRequest's template equals the public G, but PlainRequest holds a different
        // object than the one passed in.
        assertNotSame(pub.getG(), plain.template);
    }
}
