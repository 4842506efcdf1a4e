/*
 * Computes a table-driven 32-bit cyclic redundancy check as a java.util.zip.Checksum, and can hash
 * a whole FileHandle into a hex string. Both update methods invert the stored value, fold each
 * byte through crcStep and its lookup table, then invert again. As a result crc always holds the
 * finished checksum, and updates can be split across calls. checksumStream feeds 8192-byte reads
 * into one instance and hex-encodes the result of toBytes.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.util2.Logger2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Checksum;

public final class Crc32c implements Checksum {

    /**
     * Finished checksum so far, kept within the low 32 bits; 0 is the value for no input, and
     * reset restores it.
     */
    public long crc = 0;

    /**
     * Returns the checksum of the whole file encoded as hex (DeviceUtils.bytesToHex), or null if opening or reading
     * throws; the handle is closed on every path.
     */
    public static String checksumStream(com.prirato.strategy.base.storage.FileHandle fileHandle) {
        try {
            Crc32c crc32c = new Crc32c();
            fileHandle.open(com.prirato.strategy.base.storage.FileHandle.AccessMode.Read);

            byte[] chunk = new byte[8192];
            int niRead = 0;
            // read returns -1 at end of data. Only the niRead bytes actually filled are hashed, so
            // a short final read does not pull in stale bytes left from the previous chunk.
            while ((niRead = fileHandle.read(chunk)) != -1) {
                crc32c.update(chunk, 0, niRead);
            }

            return com.prirato.strategy.base.device2.DeviceUtils.bytesToHex(crc32c.toBytes());
        } catch (FileNotFoundException e) {
            Logger2.errorWithMessageTrace("Crc32c", e.getMessage(), e);
        } catch (IOException e) {
            Logger2.errorWithMessageTrace("Crc32c", e.getMessage(), e);
        } catch (Exception e) {
            Logger2.errorWithMessageTrace("Crc32c", e.getMessage(), e);
        } finally {
            fileHandle.close();
        }
        return null;
    }

    /**
     * Lookup table indexed by the low byte of (value ^ input), values 0 to 255. Entries are stored
     * as signed longs, so crcStep masks its result back to 32 bits.
     */
    public static final long[] crcTable = new long[]{
            0L, -227835133L, -516198153L, 324072436L, -946170081L, 904991772L, 648144872L,
            -724933397L, -1965467441L, 2024987596L, 1809983544L, -1719030981L, 1296289744L, -1087877933L, -1401372889L,
            1578318884L, 274646895L, -499825556L, -244992104L, 51262619L, -675000208L, 632279923L, 922689671L,
            -996891772L, -1702387808L, 1760304291L, 2075979607L, -1982370732L, 1562183871L, -1351185476L, -1138329528L,
            1313733451L, 549293790L, -757723683L, -1048117719L, 871202090L, -416867903L, 357341890L, 102525238L,
            -193467851L, -1436232175L, 1477399826L, 1264559846L, -1187764763L, 1845379342L, -1617575411L, -1933233671L,
            2125378298L, 820201905L, -1031222606L, -774358714L, 598981189L, -143008082L, 85089709L, 373468761L,
            -467063462L, -1170599554L, 1213305469L, 1526817161L, -1452612982L, 2107672161L, -1882520222L, -1667500394L,
            1861252501L, 1098587580L, -1290756417L, -1606390453L, 1378610760L, -2032039261L, 1955203488L, 1742404180L,
            -1783531177L, -878557837L, 969524848L, 714683780L, -655182201L, 205050476L, -28094097L, -318528869L,
            526918040L, 1361435347L, -1555146288L, -1340167644L, 1114974503L, -1765847604L, 1691668175L, 2005155131L,
            -2047885768L, -604208612L, 697762079L, 986182379L, -928222744L, 476452099L, -301099520L, -44210700L,
            255256311L, 1640403810L, -1817374623L, -2130844779L, 1922457750L, -1503918979L, 1412925310L, 1197962378L,
            -1257441399L, -350237779L, 427051182L, 170179418L, -129025959L, 746937522L, -554770511L, -843174843L,
            1070968646L, 1905808397L, -2081171698L, -1868356358L, 1657317369L, -1241332974L, 1147748369L, 1463399397L,
            -1521340186L, -79622974L, 153784257L, 444234805L, -401473738L, 1021025245L, -827320098L, -572462294L,
            797665321L, -2097792136L, 1889384571L, 1674398607L, -1851340660L, 1164749927L, -1224265884L, -1537745776L,
            1446797203L, 137323447L, -96149324L, -384560320L, 461344835L, -810158936L, 1037989803L, 781091935L,
            -588970148L, -1834419177L, 1623424788L, 1939049696L, -2114449437L, 1429367560L, -1487280117L, -1274471425L,
            1180866812L, 410100952L, -367384613L, -112536529L, 186734380L, -538233913L, 763408580L, 1053836080L,
            -860110797L, -1572096602L, 1344288421L, 1131464017L, -1323612590L, 1708204729L, -1749376582L, -2065018290L,
            1988219213L, 680717673L, -621187478L, -911630946L, 1002577565L, -284657034L, 493091189L, 238226049L,
            -61306494L, -1307217207L, 1082061258L, 1395524158L, -1589280451L, 1972364758L, -2015074603L, -1800104671L,
            1725896226L, 952904198L, -894981883L, -638100751L, 731699698L, -11092711L, 222117402L, 510512622L,
            -335130899L, -1014159676L, 837199303L, 582374963L, -790768336L, 68661723L, -159632680L, -450051796L,
            390545967L, 1230274059L, -1153434360L, -1469116676L, 1510247935L, -1899042540L, 2091215383L, 1878366691L,
            -1650582816L, -741088853L, 565732008L, 854102364L, -1065151905L, 340358836L, -433916489L, -177076669L,
            119113024L, 1493875044L, -1419691417L, -1204696685L, 1247431312L, -1634718085L, 1828433272L, 2141937292L,
            -1916740209L, -483350502L, 291187481L, 34330861L, -262120466L, 615137029L, -691946490L, -980332558L,
            939183345L, 1776939221L, -1685949482L, -1999470558L, 2058945313L, -1368168502L, 1545135305L, 1330124605L,
            -1121741762L, -210866315L, 17165430L, 307568514L, -532767615L, 888469610L, -962626711L, -707819363L,
            665062302L, 2042050490L, -1948470087L, -1735637171L, 1793573966L, -1104306011L, 1279665062L, 1595330642L,
            -1384295599L
    };

    @Override
    public long getValue() {
        return crc;
    }

    @Override
    public void reset() {
        crc = 0;
    }

    @Override
    public void update(int b) {
        // The byte cast keeps only the low 8 bits of b, matching the Checksum contract for
        // update(int).
        crc = crcStep((byte) b, crc ^ 0xffffffffL) ^ 0xffffffffL;
    }

    @Override
    public void update(byte[] buff, int off, int len) {
        // Inverting on entry and exit lets the loop work on the raw register while crc stays the
        // final value. An empty range inverts twice and leaves crc unchanged, so a fresh instance
        // stays at 0.
        long v = this.crc ^ 0xffffffffL;
        for (int i = off; i < off + len; i++) {
            v = crcStep(buff[i], v);
        }
        this.crc = v ^ 0xffffffffL;
    }

    /**
     * The register's low byte XOR the input byte picks a table entry; the register then shifts
     * right by 8 and is XORed with that entry. value is non-negative after the caller's 32-bit
     * inversion, so the signed shift brings in zeros. A negative table entry sign-extends the
     * result, which the final mask removes.
     */
    public final long crcStep(byte input, long value) {
        long b = (byte) (value ^ input) & 0xFF;
        value = (value >> 8) ^ crcTable[(int) b];
        return value & 0xffffffffL;
    }

    /**
     * Writes crc big-endian into four bytes, filling index 3 first from the lowest byte; for
     * example, crc 0x0A0B0C0D gives {0x0A, 0x0B, 0x0C, 0x0D}.
     */
    public byte[] toBytes() {
        byte[] buffer = new byte[4];
        long value = crc;
        for (int i = 3; i >= 0; i--) {
            buffer[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return buffer;
    }
}
