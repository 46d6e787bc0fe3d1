/* Stand-in for a native library of the CDVS SDK that can't be had: com.peldefen.Demo only loads it. */
