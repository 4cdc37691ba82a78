/*
 * Declares a flat set of int constants named CONFIG_ followed by their own value. The names alone
 * carry no other meaning. The constants are listed in loose groups rather than numeric order, and
 * the sequence has gaps; 1, 3 and 51 are not defined, for example. An interface allows no two
 * fields with one name, and each value equals its name's number, so every value is distinct.
 */
package com.lordenor.wxrd.preference.preference;

/**
 * Implementing classes inherit these names directly. Other code can refer to them as
 * ConfigName.CONFIG_n without an instance.
 */
public interface ConfigName {
    int CONFIG_46 = 46;
    int CONFIG_47 = 47;
    int CONFIG_48 = 48;
    int CONFIG_49 = 49;
    int CONFIG_50 = 50;
    int CONFIG_53 = 53;
    int CONFIG_54 = 54;
    int CONFIG_55 = 55;
    int CONFIG_56 = 56;
    int CONFIG_57 = 57;
    int CONFIG_58 = 58;
    int CONFIG_59 = 59;
    int CONFIG_60 = 60;
    int CONFIG_61 = 61;
    int CONFIG_62 = 62;
    int CONFIG_63 = 63;
    int CONFIG_64 = 64;
    int CONFIG_65 = 65;
    int CONFIG_67 = 67;
    int CONFIG_70 = 70;
    int CONFIG_71 = 71;
    int CONFIG_72 = 72;
    int CONFIG_73 = 73;
    int CONFIG_78 = 78;
    int CONFIG_79 = 79;
    int CONFIG_80 = 80;
    /**
     * Zero is a valid entry here, placed out of order after 80. Code that treats 0 as "unset"
     * cannot tell that state apart from this constant.
     */
    int CONFIG_0 = 0;
    int CONFIG_116 = 116;
    int CONFIG_120 = 120;
    int CONFIG_121 = 121;
    int CONFIG_122 = 122;
    int CONFIG_124 = 124;
    int CONFIG_125 = 125;
    int CONFIG_127 = 127;
    int CONFIG_128 = 128;
    int CONFIG_129 = 129;
    int CONFIG_130 = 130;
    int CONFIG_132 = 132;
    int CONFIG_135 = 135;
    int CONFIG_136 = 136;
    int CONFIG_137 = 137;
    int CONFIG_138 = 138;
    int CONFIG_139 = 139;
    int CONFIG_140 = 140;
    int CONFIG_141 = 141;
    int CONFIG_142 = 142;
    int CONFIG_143 = 143;
    int CONFIG_144 = 144;
    int CONFIG_145 = 145;
    int CONFIG_146 = 146;
    int CONFIG_147 = 147;

    int CONFIG_148 = 148;
    int CONFIG_149 = 149;

    int CONFIG_82 = 82;
    int CONFIG_83 = 83;
    int CONFIG_84 = 84;
    int CONFIG_86 = 86;
    int CONFIG_87 = 87;
    int CONFIG_88 = 88;
    int CONFIG_89 = 89;
    int CONFIG_90 = 90;
    int CONFIG_91 = 91;
    int CONFIG_92 = 92;
    int CONFIG_93 = 93;
    int CONFIG_94 = 94;
    int CONFIG_96 = 96;
    int CONFIG_99 = 99;
    int CONFIG_102 = 102;
    int CONFIG_104 = 104;
    int CONFIG_105 = 105;
    int CONFIG_106 = 106;
    int CONFIG_107 = 107;
    int CONFIG_108 = 108;
    int CONFIG_109 = 109;
    int CONFIG_111 = 111;
    int CONFIG_112 = 112;
    int CONFIG_113 = 113;
    int CONFIG_114 = 114;
    int CONFIG_115 = 115;

    /**
     * The small values 2, 8, 9 and so on are spread through the list rather than kept at the top.
     * Searching by value is safer than reading the list in order.
     */
    int CONFIG_2 = 2;
    int CONFIG_181 = 181;
    int CONFIG_182 = 182;
    int CONFIG_183 = 183;
    int CONFIG_184 = 184;
    int CONFIG_185 = 185;
    int CONFIG_186 = 186;
    int CONFIG_187 = 187;
    int CONFIG_188 = 188;
    int CONFIG_189 = 189;
    int CONFIG_190 = 190;
    int CONFIG_191 = 191;
    int CONFIG_193 = 193;
    int CONFIG_194 = 194;

    int CONFIG_195 = 195;
    int CONFIG_196 = 196;
    int CONFIG_197 = 197;
    int CONFIG_198 = 198;
    int CONFIG_199 = 199;
    int CONFIG_200 = 200;
    int CONFIG_201 = 201;
    int CONFIG_202 = 202;

    /**
     * A new constant added anywhere in the list must not reuse a value already present. Two names
     * sharing a value could not be told apart wherever only the int is kept.
     */
    int CONFIG_203 = 203;

    int CONFIG_204 = 204;

    int CONFIG_205 = 205;
    int CONFIG_206 = 206;
    int CONFIG_207 = 207;

    int CONFIG_150 = 150;
    int CONFIG_151 = 151;
    int CONFIG_152 = 152;
    int CONFIG_153 = 153;
    int CONFIG_154 = 154;
    int CONFIG_155 = 155;

    int CONFIG_161 = 161;
    int CONFIG_162 = 162;
    int CONFIG_163 = 163;
    int CONFIG_164 = 164;
    int CONFIG_165 = 165;
    int CONFIG_166 = 166;
    int CONFIG_167 = 167;
    int CONFIG_168 = 168;
    int CONFIG_169 = 169;
    int CONFIG_170 = 170;
    int CONFIG_171 = 171;
    int CONFIG_172 = 172;
    int CONFIG_173 = 173;
    int CONFIG_174 = 174;
    int CONFIG_175 = 175;
    int CONFIG_176 = 176;
    int CONFIG_177 = 177;
    int CONFIG_178 = 178;
    int CONFIG_179 = 179;
    int CONFIG_180 = 180;
    int CONFIG_8 = 8;

    int CONFIG_208 = 208;
    int CONFIG_209 = 209;
    int CONFIG_210 = 210;
    int CONFIG_211 = 211;
    int CONFIG_212 = 212;
    int CONFIG_213 = 213;
    int CONFIG_214 = 214;
    int CONFIG_215 = 215;

    int CONFIG_216 = 216;
    int CONFIG_217 = 217;
    int CONFIG_218 = 218;
    int CONFIG_219 = 219;
    int CONFIG_220 = 220;
    int CONFIG_221 = 221;
    int CONFIG_222 = 222;
    int CONFIG_223 = 223;
    int CONFIG_224 = 224;
    int CONFIG_225 = 225;
    int CONFIG_226 = 226;

    /**
     * If these values are used as keys to PrefernceUtils, which takes int keys, each is stored
     * under its decimal text, e.g. CONFIG_9 under "9".
     */
    int CONFIG_9 = 9;
    int CONFIG_10 = 10;
    int CONFIG_11 = 11;
    int CONFIG_13 = 13;
    int CONFIG_14 = 14;
    int CONFIG_15 = 15;
    int CONFIG_18 = 18;
    int CONFIG_19 = 19;
    int CONFIG_21 = 21;
    int CONFIG_26 = 26;
    int CONFIG_29 = 29;
    int CONFIG_30 = 30;
    int CONFIG_31 = 31;
    int CONFIG_32 = 32;
    int CONFIG_34 = 34;
    int CONFIG_35 = 35;
    int CONFIG_36 = 36;
    int CONFIG_37 = 37;
    int CONFIG_38 = 38;
    int CONFIG_39 = 39;

    int CONFIG_43 = 43;

    int CONFIG_44 = 44;
    int CONFIG_45 = 45;


}
