package dk.renlevo.myplay

// Formats one byte as two hex digits for MainActivity.sha256OfFile.
internal object ByteToHex : ((Byte) -> CharSequence) {

    override fun invoke(byte: Byte): CharSequence {
        // Negative bytes print unsigned, e.g. -1 gives "ff"; 10 gives "0a".
        return "%02x".format(byte)
    }

}
