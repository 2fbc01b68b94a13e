package app.crypto.card;

public class SymmetricCipher extends StreamCipherBase {
    public ef.b_2 engine = new ef.a_2(new Ue.f_2());

    public SymmetricCipher() {
    }

    @Override
    public void encrypt(byte[] data, short offset, short length) {
        // The engine gets a copy sized exactly to length, so the caller's array is not handed on.
        byte[] out = CardMemory.newArray(length, (byte) 1);
        ByteArrays.copy(data, offset, out, (short) 0, length);
        engine.a(out);
    }

    @Override
    public void decrypt(byte[] data, short offset, short length) throws ApduException {
        engine.b(data, offset, length);
    }
}
