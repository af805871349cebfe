/*
 * Turns fixed four-byte type codes into Ints by reading each group of bytes big-endian, so a
 * four-byte type field read as an Int from a stream can be matched with one integer comparison.
 * The private constants are computed once, when the object is first accessed, and every getter
 * only returns one of those cached values.
 */
package app.mp4

import java.nio.ByteBuffer
import java.nio.ByteOrder

object Mp4Atoms {
    private val FREE = fourCcToInt(byteArrayOf(102, 114, 101, 101)) // free
    private val JUNK = fourCcToInt(byteArrayOf(106, 117, 110, 107)) // junk
    private val MDAT = fourCcToInt(byteArrayOf(109, 100, 97, 116)) // mdat
    private val MOOV = fourCcToInt(byteArrayOf(109, 111, 111, 118)) // moov
    private val PNOT = fourCcToInt(byteArrayOf(112, 110, 111, 116)) // pnot
    private val SKIP = fourCcToInt(byteArrayOf(115, 107, 105, 112)) // skip
    private val WIDE = fourCcToInt(byteArrayOf(119, 105, 100, 101)) // wide
    private val PICT = fourCcToInt(byteArrayOf(80, 73, 67, 84)) // PICT
    private val FTYP = fourCcToInt(byteArrayOf(102, 116, 121, 112)) // ftyp
    private val UUID = fourCcToInt(byteArrayOf(117, 117, 105, 100)) // uuid
    private val CMOV = fourCcToInt(byteArrayOf(99, 109, 111, 118)) // cmov
    private val STCO = fourCcToInt(byteArrayOf(115, 116, 99, 111)) // stco
    private val CO64 = fourCcToInt(byteArrayOf(99, 111, 54, 52)) // co64

    /**
     * Reads the first four bytes as one big-endian Int, with the first byte highest: bytes 0, 0,
     * 1, 2 give 258. Bytes past the fourth are ignored, and fewer than four make ByteBuffer throw
     * BufferUnderflowException.
     */
    fun fourCcToInt(byteArray: ByteArray): Int {
        return ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN).int
    }

    fun getCmov(): Int {
        return CMOV
    }

    fun getCo64(): Int {
        return CO64
    }

    fun getFree(): Int {
        return FREE
    }

    fun getFtyp(): Int {
        return FTYP
    }

    fun getJunk(): Int {
        return JUNK
    }

    fun getMdat(): Int {
        return MDAT
    }

    fun getMoov(): Int {
        return MOOV
    }

    fun getPict(): Int {
        return PICT
    }

    fun getPnot(): Int {
        return PNOT
    }

    fun getSkip(): Int {
        return SKIP
    }

    fun getStco(): Int {
        return STCO
    }

    fun getUuid(): Int {
        return UUID
    }

    fun getWide(): Int {
        return WIDE
    }
}
