/*
 * Holds a long run of public static int fields with small values, followed by public static int
 * arrays of large id numbers; the class comment calls the small values positions into those
 * arrays. No method runs here: other classes read the fields and arrays directly. Neither the ints
 * nor the arrays are final, so their values are read at run time rather than copied into callers,
 * and any code that assigns a field or writes an array element changes what every later reader
 * sees. A position only has meaning against its own array, because the same id can sit at
 * different positions in different arrays.
 */
package app.resourceids;

/**
 * Attribute index constants and the attribute id arrays they index into.
 */
public final class ResourceIds {
    /**
     * Starts a run where each capital letter followed by 0 is one more than the previous letter:
     * A0 is 5, B0 is 6, and so on up to P0 at 20. Because these fields are not final, editing one
     * here takes effect for every reader without recompiling them, and a stray assignment
     * elsewhere would also change it.
     */
    public static int value_A0 = 5;

    /**
     * Capital letters followed by 1 climb by one from here, A1 at 31 to G1 at 37. Used as a
     * position, 37 needs an array of at least 38 entries.
     */
    public static int value_A1 = 31;

    public static int value_A2 = 22;

    public static int value_A4 = 19;

    public static int value_A5 = 1;

    public static int value_A6 = 3;

    /**
     * A8 at 15 starts a run of capital letters followed by 8 that rises by one: B8 16, C8 17, D8
     * 18, E8 19, F8 20, G8 21.
     */
    public static int value_A8 = 15;

    /**
     * A9 through F9 hold 20 to 25, one per letter; a position of 25 is only in range for an array
     * of at least 26 entries.
     */
    public static int value_A9 = 20;

    /**
     * Capital letters followed by a lower-case a climb by one from 29 here to 54 at Za, and the
     * run continues with ab at 55 and bb at 56. Used as positions these are among the largest
     * values in the class, so any array they are used with needs at least 57 entries.
     */
    public static int value_Aa = 29;

    public static int value_B0 = 6;

    public static int value_B1 = 32;

    public static int value_B2 = 23;

    public static int value_B4 = 20;

    public static int value_B5 = 2;

    /**
     * A6 at 3 begins a run of capital letters followed by 6 rising to K6 at 13, one per letter.
     */
    public static int value_B6 = 4;

    public static int value_B8 = 16;

    public static int value_B9 = 21;

    public static int value_Ba = 30;

    public static int value_C0 = 7;

    public static int value_C1 = 33;

    public static int value_C4 = 21;

    public static int value_C5 = 3;

    public static int value_C6 = 5;

    public static int value_C8 = 17;

    public static int value_C9 = 22;

    public static int value_Ca = 31;

    public static int value_D0 = 8;

    public static int value_D1 = 34;

    /**
     * Zero is the first slot of whatever array this is used with. Many fields in this class hold 0
     * or other repeated values; each is a separate static field, so changing one never changes
     * another with the same number.
     */
    public static int value_D2 = 0;

    public static int value_D6 = 6;

    public static int value_D8 = 18;

    public static int value_D9 = 23;

    public static int value_Da = 32;

    public static int value_E0 = 9;

    public static int value_E1 = 35;

    public static int value_E2 = 1;

    /**
     * E4 and E5 both hold 0 but are independent fields; editing one leaves the other at 0.
     */
    public static int value_E4 = 0;

    public static int value_E5 = 0;

    public static int value_E6 = 7;

    public static int value_E8 = 19;

    public static int value_E9 = 24;

    public static int value_Ea = 33;

    /**
     * F through Q, single capitals, hold 0 to 11 in order, so F is the first slot and Q the
     * twelfth.
     */
    public static int value_F = 0;

    public static int value_F0 = 10;

    public static int value_F1 = 36;

    public static int value_F4 = 1;

    public static int value_F5 = 1;

    public static int value_F6 = 8;

    public static int value_F7 = 0;

    public static int value_F8 = 20;

    public static int value_F9 = 25;

    public static int value_Fa = 34;

    public static int value_G = 1;

    public static int value_G0 = 11;

    public static int value_G1 = 37;

    public static int value_G3 = 3;

    public static int value_G4 = 2;

    public static int value_G6 = 9;

    public static int value_G8 = 21;

    public static int value_Ga = 35;

    public static int value_H = 2;

    public static int value_H0 = 12;

    public static int value_H1 = 39;

    public static int value_H3 = 4;

    public static int value_H5 = 0;

    public static int value_H6 = 10;

    public static int value_H7 = 0;

    /**
     * H9 at 0 starts a run of capital letters followed by 9 that rises by one through R9 at 10.
     */
    public static int value_H9 = 0;

    public static int value_Ha = 36;

    public static int value_I = 3;

    public static int value_I0 = 13;

    public static int value_I1 = 40;

    public static int value_I3 = 5;

    public static int value_I4 = 1;

    public static int value_I5 = 1;

    public static int value_I6 = 11;

    public static int value_I7 = 1;

    public static int value_I9 = 1;

    public static int value_Ia = 37;

    public static int value_J = 4;

    public static int value_J0 = 14;

    public static int value_J1 = 41;

    public static int value_J4 = 2;

    public static int value_J6 = 12;

    public static int value_J8 = 0;

    public static int value_J9 = 2;

    public static int value_Ja = 38;

    public static int value_K = 5;

    public static int value_K0 = 15;

    public static int value_K4 = 3;

    public static int value_K5 = 0;

    public static int value_K6 = 13;

    public static int value_K8 = 1;

    public static int value_K9 = 3;

    public static int value_Ka = 39;

    public static int value_L = 6;

    public static int value_L0 = 16;

    /**
     * L1 through R1 hold 0 to 6 in letter order; a new field inserted in the middle of this run
     * would need every later value shifted by one.
     */
    public static int value_L1 = 0;

    public static int value_L4 = 4;

    public static int value_L5 = 1;

    public static int value_L8 = 2;

    public static int value_L9 = 4;

    public static int value_La = 40;

    public static int value_M = 7;

    public static int value_M0 = 17;

    public static int value_M1 = 1;

    public static int value_M4 = 6;

    public static int value_M5 = 2;

    public static int value_M6 = 0;

    public static int value_M7 = 0;

    public static int value_M8 = 3;

    public static int value_M9 = 5;

    public static int value_Ma = 41;

    public static int value_N = 8;

    public static int value_N0 = 18;

    public static int value_N1 = 2;

    /**
     * M4 through P4 rise from 6 to 9, and a second run of capital letters followed by 4 starts
     * again at R4 with 0 and climbs to Z4 at 8.
     */
    public static int value_N4 = 7;

    public static int value_N5 = 3;

    public static int value_N6 = 1;

    public static int value_N8 = 4;

    public static int value_N9 = 6;

    public static int value_Na = 42;

    public static int value_O = 9;

    public static int value_O0 = 19;

    public static int value_O1 = 3;

    public static int value_O4 = 8;

    public static int value_O5 = 4;

    public static int value_O6 = 2;

    public static int value_O7 = 0;

    public static int value_O8 = 5;

    public static int value_O9 = 7;

    public static int value_Oa = 43;

    public static int value_P = 10;

    public static int value_P0 = 20;

    public static int value_P1 = 4;

    public static int value_P4 = 9;

    public static int value_P5 = 5;

    public static int value_P6 = 3;

    public static int value_P8 = 6;

    public static int value_P9 = 8;

    public static int value_Pa = 44;

    public static int value_Q = 11;

    public static int value_Q1 = 5;

    public static int value_Q6 = 4;

    public static int value_Q8 = 7;

    public static int value_Q9 = 9;

    public static int value_Qa = 45;

    public static int value_R1 = 6;

    public static int value_R2 = 0;

    /**
     * R4 restarts at 0, so the same letter suffix here does not continue the numbers of M4 to P4
     * above.
     */
    public static int value_R4 = 0;

    public static int value_R5 = 0;

    public static int value_R7 = 0;

    public static int value_R8 = 8;

    public static int value_R9 = 10;

    public static int value_Ra = 46;

    /**
     * Single capitals from S to Z hold 1 to 8 in letter order, which is a different run from F to
     * Q even though both use bare capitals.
     */
    public static int value_S = 1;

    public static int value_S2 = 2;

    public static int value_S3 = 0;

    public static int value_S4 = 1;

    public static int value_S5 = 1;

    public static int value_S6 = 0;

    public static int value_S7 = 1;

    public static int value_S8 = 9;

    public static int value_S9 = 12;

    public static int value_Sa = 47;

    public static int value_T = 2;

    public static int value_T0 = 3;

    /**
     * T1 restarts the capital-plus-1 numbering at 0, followed by U1 at 1 and V1 at 2.
     */
    public static int value_T1 = 0;

    public static int value_T2 = 3;

    public static int value_T3 = 1;

    public static int value_T4 = 2;

    public static int value_T5 = 2;

    public static int value_T6 = 1;

    public static int value_T7 = 2;

    public static int value_T9 = 14;

    public static int value_Ta = 48;

    public static int value_U = 3;

    public static int value_U1 = 1;

    public static int value_U2 = 4;

    public static int value_U4 = 3;

    public static int value_U6 = 2;

    public static int value_U7 = 3;

    public static int value_Ua = 49;

    public static int value_V = 4;

    public static int value_V1 = 2;

    public static int value_V2 = 5;

    public static int value_V4 = 4;

    public static int value_V5 = 0;

    public static int value_V6 = 3;

    public static int value_V7 = 4;

    public static int value_V9 = 0;

    public static int value_Va = 50;

    public static int value_W = 5;

    public static int value_W0 = 0;

    public static int value_W3 = 0;

    public static int value_W4 = 5;

    public static int value_W5 = 1;

    public static int value_W6 = 4;

    public static int value_W7 = 5;

    public static int value_Wa = 51;

    public static int value_X = 6;

    public static int value_X0 = 1;

    public static int value_X1 = 0;

    public static int value_X2 = 0;

    public static int value_X3 = 1;

    public static int value_X4 = 6;

    public static int value_X5 = 2;

    public static int value_X6 = 5;

    public static int value_X7 = 6;

    public static int value_X9 = 0;

    public static int value_Xa = 52;

    public static int value_Y = 7;

    public static int value_Y0 = 3;

    public static int value_Y1 = 1;

    public static int value_Y2 = 1;

    public static int value_Y3 = 2;

    public static int value_Y4 = 7;

    public static int value_Y6 = 6;

    public static int value_Y7 = 7;

    public static int value_Y9 = 1;

    public static int value_Ya = 53;

    public static int value_Z = 8;

    public static int value_Z0 = 4;

    public static int value_Z3 = 3;

    public static int value_Z4 = 8;

    public static int value_Z5 = 0;

    public static int value_Z6 = 7;

    public static int value_Z7 = 8;

    public static int value_Z9 = 2;

    public static int value_Za = 54;

    /**
     * Lower-case letters followed by 1 climb by one from a1 at 5 to z1 at 30, so a position of 30
     * needs an array of at least 31 entries.
     */
    public static int value_a1 = 5;

    public static int value_a2 = 0;

    /**
     * Lower-case letters followed by 3 run from a3 at 0 up to m3 at 12, one per letter.
     */
    public static int value_a3 = 0;

    public static int value_a5 = 9;

    public static int value_a6 = 1;

    /**
     * Lower-case letters followed by 7 rise by one from a7 at 8 to t7 at 27.
     */
    public static int value_a7 = 8;

    public static int value_a8 = 9;

    public static int value_a9 = 0;

    /**
     * Lower-case letters followed by a lower-case a run from aa at 3 to za at 28, one per letter.
     */
    public static int value_aa = 3;

    public static int value_ab = 55;

    /**
     * Lower-case letters followed by 0 climb from b0 at 0 to q0 at 15, one per letter.
     */
    public static int value_b0 = 0;

    public static int value_b1 = 6;

    public static int value_b2 = 1;

    public static int value_b3 = 1;

    public static int value_b7 = 9;

    public static int value_ba = 4;

    public static int value_bb = 56;

    public static int value_c0 = 1;

    public static int value_c1 = 7;

    public static int value_c2 = 2;

    public static int value_c3 = 2;

    public static int value_c4 = 0;

    public static int value_c5 = 0;

    public static int value_c6 = 0;

    public static int value_c7 = 10;

    public static int value_c8 = 0;

    public static int value_c9 = 0;

    public static int value_ca = 5;

    /**
     * The lower-case b run skips from 56 at bb to 59 here, then continues by one up to jb at 66.
     */
    public static int value_cb = 59;

    public static int value_d0 = 2;

    public static int value_d1 = 8;

    public static int value_d3 = 3;

    public static int value_d4 = 1;

    public static int value_d5 = 1;

    public static int value_d6 = 1;

    public static int value_d7 = 11;

    public static int value_d8 = 1;

    public static int value_d9 = 1;

    public static int value_da = 6;

    public static int value_db = 60;

    public static int value_e0 = 3;

    public static int value_e1 = 9;

    /**
     * e2 at 0 starts a run of lower-case letters followed by 2 that rises by one to z2 at 21.
     */
    public static int value_e2 = 0;

    public static int value_e3 = 4;

    public static int value_e4 = 2;

    public static int value_e5 = 2;

    public static int value_e6 = 2;

    public static int value_e7 = 12;

    public static int value_e8 = 2;

    public static int value_e9 = 2;

    public static int value_ea = 7;

    public static int value_eb = 61;

    public static int value_f0 = 4;

    public static int value_f1 = 10;

    public static int value_f2 = 1;

    public static int value_f3 = 5;

    public static int value_f4 = 3;

    public static int value_f5 = 3;

    public static int value_f6 = 3;

    public static int value_f7 = 13;

    public static int value_f8 = 3;

    public static int value_fa = 8;

    public static int value_fb = 62;

    public static int value_g0 = 5;

    public static int value_g1 = 11;

    public static int value_g2 = 2;

    public static int value_g3 = 6;

    public static int value_g4 = 4;

    public static int value_g5 = 4;

    public static int value_g6 = 4;

    public static int value_g7 = 14;

    public static int value_g8 = 4;

    /**
     * Lower-case letters followed by 9 run from g9 at 0 to z9 at 19, one per letter.
     */
    public static int value_g9 = 0;

    public static int value_ga = 9;

    public static int value_gb = 63;

    public static int value_h0 = 6;

    public static int value_h1 = 12;

    public static int value_h2 = 3;

    public static int value_h3 = 7;

    public static int value_h4 = 5;

    public static int value_h5 = 5;

    public static int value_h7 = 15;

    public static int value_h8 = 5;

    public static int value_h9 = 1;

    public static int value_ha = 10;

    public static int value_hb = 64;

    public static int value_i0 = 7;

    public static int value_i1 = 13;

    public static int value_i2 = 4;

    public static int value_i3 = 8;

    public static int value_i5 = 6;

    public static int value_i7 = 16;

    public static int value_i8 = 6;

    public static int value_i9 = 2;

    public static int value_ia = 11;

    public static int value_ib = 65;

    public static int value_j0 = 8;

    public static int value_j1 = 14;

    public static int value_j2 = 5;

    public static int value_j3 = 9;

    /**
     * Lower-case letters followed by 4 start again at 0 here and rise by one to z4 at 16.
     */
    public static int value_j4 = 0;

    public static int value_j5 = 7;

    public static int value_j7 = 17;

    public static int value_j8 = 9;

    public static int value_j9 = 3;

    public static int value_ja = 12;

    /**
     * 66 is the largest value of any field in this class; used as a position, it is valid only for
     * an array with at least 67 entries.
     */
    public static int value_jb = 66;

    public static int value_k0 = 9;

    public static int value_k1 = 15;

    public static int value_k2 = 6;

    public static int value_k3 = 10;

    public static int value_k4 = 1;

    public static int value_k5 = 11;

    public static int value_k7 = 18;

    public static int value_k8 = 10;

    public static int value_k9 = 4;

    public static int value_ka = 13;

    /**
     * Bare lower-case letters l to s hold 0 to 7 in order.
     */
    public static int value_l = 0;

    public static int value_l0 = 10;

    public static int value_l1 = 16;

    public static int value_l2 = 7;

    public static int value_l3 = 11;

    public static int value_l4 = 2;

    public static int value_l5 = 12;

    public static int value_l7 = 19;

    public static int value_l9 = 5;

    public static int value_la = 14;

    /**
     * lb, mb and nb hold 0 to 2, then qb starts a second run from 0 that rises to xb at 7.
     */
    public static int value_lb = 0;

    public static int value_m = 1;

    public static int value_m0 = 11;

    public static int value_m1 = 17;

    public static int value_m2 = 8;

    public static int value_m3 = 12;

    public static int value_m4 = 3;

    public static int value_m7 = 20;

    public static int value_m8 = 0;

    public static int value_m9 = 6;

    public static int value_ma = 15;

    public static int value_mb = 1;

    public static int value_n = 2;

    public static int value_n0 = 12;

    public static int value_n1 = 18;

    public static int value_n2 = 9;

    public static int value_n3 = 15;

    public static int value_n4 = 4;

    public static int value_n5 = 0;

    public static int value_n7 = 21;

    public static int value_n8 = 2;

    public static int value_n9 = 7;

    public static int value_na = 16;

    public static int value_nb = 2;

    public static int value_o = 3;

    public static int value_o0 = 13;

    public static int value_o1 = 19;

    public static int value_o2 = 10;

    public static int value_o3 = 16;

    public static int value_o4 = 5;

    public static int value_o5 = 1;

    public static int value_o7 = 22;

    public static int value_o8 = 3;

    public static int value_o9 = 8;

    public static int value_oa = 17;

    public static int value_p = 4;

    public static int value_p0 = 14;

    public static int value_p1 = 20;

    public static int value_p2 = 11;

    public static int value_p4 = 6;

    public static int value_p5 = 2;

    public static int value_p7 = 23;

    public static int value_p8 = 4;

    public static int value_p9 = 9;

    public static int value_pa = 18;

    public static int value_q = 5;

    public static int value_q0 = 15;

    public static int value_q1 = 21;

    public static int value_q2 = 12;

    public static int value_q3 = 0;

    public static int value_q4 = 7;

    public static int value_q5 = 3;

    public static int value_q7 = 24;

    public static int value_q8 = 5;

    public static int value_q9 = 10;

    public static int value_qa = 19;

    public static int value_qb = 0;

    public static int value_r = 6;

    public static int value_r1 = 22;

    public static int value_r2 = 13;

    public static int value_r4 = 8;

    public static int value_r5 = 4;

    public static int value_r6 = 0;

    public static int value_r7 = 25;

    public static int value_r8 = 6;

    public static int value_r9 = 11;

    public static int value_ra = 20;

    public static int value_rb = 1;

    public static int value_s = 7;

    public static int value_s0 = 0;

    public static int value_s1 = 23;

    public static int value_s2 = 14;

    public static int value_s3 = 0;

    public static int value_s4 = 9;

    public static int value_s5 = 6;

    public static int value_s6 = 1;

    public static int value_s7 = 26;

    public static int value_s8 = 7;

    public static int value_s9 = 12;

    public static int value_sa = 21;

    public static int value_sb = 2;

    public static int value_t0 = 1;

    public static int value_t1 = 24;

    public static int value_t2 = 15;

    public static int value_t3 = 1;

    public static int value_t4 = 10;

    public static int value_t5 = 7;

    public static int value_t6 = 2;

    public static int value_t7 = 27;

    public static int value_t8 = 8;

    public static int value_t9 = 13;

    public static int value_ta = 22;

    public static int value_tb = 3;

    public static int value_u1 = 25;

    public static int value_u2 = 16;

    public static int value_u4 = 11;

    public static int value_u5 = 8;

    public static int value_u6 = 3;

    public static int value_u7 = 30;

    public static int value_u8 = 9;

    public static int value_u9 = 14;

    public static int value_ua = 23;

    public static int value_ub = 4;

    /**
     * v, w and x hold 0, 1 and 2, a separate short run from l to s.
     */
    public static int value_v = 0;

    public static int value_v0 = 0;

    public static int value_v1 = 26;

    public static int value_v2 = 17;

    public static int value_v4 = 12;

    public static int value_v5 = 9;

    public static int value_v6 = 4;

    public static int value_v7 = 31;

    public static int value_v8 = 10;

    public static int value_v9 = 15;

    public static int value_va = 24;

    public static int value_vb = 5;

    public static int value_w = 1;

    public static int value_w0 = 1;

    public static int value_w1 = 27;

    public static int value_w2 = 18;

    public static int value_w4 = 13;

    public static int value_w5 = 10;

    public static int value_w7 = 32;

    public static int value_w8 = 11;

    public static int value_w9 = 16;

    public static int value_wa = 25;

    public static int value_wb = 6;

    public static int value_x = 2;

    public static int value_x0 = 2;

    public static int value_x1 = 28;

    public static int value_x2 = 19;

    public static int value_x3 = 0;

    public static int value_x4 = 14;

    public static int value_x6 = 0;

    public static int value_x7 = 33;

    public static int value_x8 = 12;

    public static int value_x9 = 17;

    public static int value_xa = 26;

    public static int value_xb = 7;

    public static int value_y0 = 3;

    public static int value_y1 = 29;

    public static int value_y2 = 20;

    public static int value_y3 = 1;

    public static int value_y4 = 15;

    public static int value_y6 = 1;

    public static int value_y7 = 34;

    public static int value_y8 = 13;

    public static int value_y9 = 18;

    public static int value_ya = 27;

    public static int value_z0 = 4;

    public static int value_z1 = 30;

    public static int value_z2 = 21;

    public static int value_z3 = 2;

    public static int value_z4 = 16;

    public static int value_z5 = 0;

    public static int value_z6 = 2;

    public static int value_z8 = 14;

    public static int value_z9 = 19;

    public static int value_za = 28;

    /**
     * Twenty-nine ids, so valid positions are 0 to 28 and any other position throws
     * ArrayIndexOutOfBoundsException. The arrays are mutable and shared, so writing an element
     * here changes it for every class that reads this array.
     */
    public static int[] styleable_a = {
            2130968673, 2130968680, 2130968681, 2130968898, 2130968899, 2130968900,
            2130968901, 2130968902, 2130968903, 2130968942, 2130968977, 2130968978,
            2130969011, 2130969143, 2130969150, 2130969156, 2130969157, 2130969161,
            2130969182, 2130969206, 2130969340, 2130969586, 2130969689, 2130969709,
            2130969710, 2130969843, 2130969847, 2130969986, 2130970000
    };

    /**
     * Holds a single id, so 0 is its only valid position.
     */
    public static int[] styleable_b = {
            16842931
    };

    /**
     * Has one id; the same id also appears as the first entry of styleable_S0 and at other
     * positions in several larger arrays.
     */
    public static int[] styleable_c = {
            16843071
    };

    /**
     * Empty array: its length is 0, so reading any position from it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleable_d = {
    };

    /**
     * Six ids, positions 0 to 5; its first two values are also the first two of styleable_a.
     */
    public static int[] styleable_e = {
            2130968673, 2130968680, 2130968834, 2130969143, 2130969847, 2130970000
    };

    /**
     * Two ids, positions 0 and 1.
     */
    public static int[] styleable_f = {
            2130969047, 2130969188
    };

    /**
     * Eight ids, positions 0 to 7, running in ascending order from the one smaller number to the
     * larger ones.
     */
    public static int[] styleable_g = {
            16842994, 2130968738, 2130968742, 2130969324, 2130969325, 2130969581,
            2130969783, 2130969789
    };

    /**
     * Six ids, positions 0 to 5. styleable_V8 holds the same six values in the same order but is a
     * separate array object, so a write to one is not seen in the other.
     */
    public static int[] styleable_h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * Two ids; the second one is also the first entry of styleable_j and the only entry of
     * styleable_W8.
     */
    public static int[] styleable_i = {
            16842960, 16843161
    };

    /**
     * Four ids, positions 0 to 3.
     */
    public static int[] styleable_j = {
            16843161, 16843849, 16843850, 16843851
    };

    /**
     * Eight ids, positions 0 to 7. The id 2130969011 sits at position 3 here but at position 12 in
     * styleable_a, at 1 in styleable_a0 and at 0 in styleable_P2, so a position worked out for one
     * array cannot be reused for another.
     */
    public static int[] styleable_k = {
            16842964, 16843919, 16844096, 2130969011, 2130969048, 2130969314,
            2130969315, 2130969833
    };

    /**
     * Four ids, positions 0 to 3.
     */
    public static int[] styleable_t = {
            2130969824, 2130969825, 2130969829, 2130969830
    };

    /**
     * Three ids in consecutive order, positions 0 to 2.
     */
    public static int[] styleable_u = {
            2130969310, 2130969311, 2130969312
    };

    /**
     * Another empty array; like styleable_d it has no valid position.
     */
    public static int[] styleable_y = {
    };

    /**
     * Four ids, positions 0 to 3.
     */
    public static int[] styleable_z = {
            16843033, 2130969814, 2130969984, 2130969985
    };

    /**
     * Four ids, positions 0 to 3.
     */
    public static int[] styleable_A = {
            16843074, 2130969979, 2130969980, 2130969981
    };

    /**
     * Seven ids, positions 0 to 6, all in the smaller numeric range.
     */
    public static int[] styleable_B = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Twenty-two ids, positions 0 to 21.
     */
    public static int[] styleable_C = {
            16842804, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671,
            2130968990, 2130968991, 2130968992, 2130968993, 2130968995, 2130968996,
            2130968997, 2130968998, 2130969015, 2130969084, 2130969120, 2130969129,
            2130969233, 2130969317, 2130969898, 2130969953
    };

    /**
     * The longest array here at 127 ids, positions 0 to 126. Since no int field in this class
     * exceeds 66, positions above that in this array are not named by any field shown here.
     */
    public static int[] styleable_D = {
            16842839, 16842926, 2130968593, 2130968594, 2130968595, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615,
            2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621,
            2130968622, 2130968623, 2130968624, 2130968625, 2130968630, 2130968633,
            2130968634, 2130968635, 2130968636, 2130968666, 2130968710, 2130968729,
            2130968730, 2130968731, 2130968732, 2130968733, 2130968744, 2130968745,
            2130968779, 2130968790, 2130968847, 2130968848, 2130968849, 2130968851,
            2130968852, 2130968853, 2130968854, 2130968872, 2130968874, 2130968885,
            2130968914, 2130968967, 2130968972, 2130968973, 2130968980, 2130968985,
            2130969002, 2130969003, 2130969007, 2130969008, 2130969010, 2130969156,
            2130969175, 2130969320, 2130969321, 2130969322, 2130969323, 2130969326,
            2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
            2130969333, 2130969334, 2130969617, 2130969618, 2130969619, 2130969688,
            2130969690, 2130969718, 2130969721, 2130969722, 2130969723, 2130969750,
            2130969755, 2130969757, 2130969758, 2130969800, 2130969801, 2130969861,
            2130969921, 2130969923, 2130969924, 2130969925, 2130969927, 2130969928,
            2130969929, 2130969930, 2130969941, 2130969942, 2130970003, 2130970004,
            2130970006, 2130970007, 2130970071, 2130970088, 2130970089, 2130970090,
            2130970091, 2130970092, 2130970093, 2130970094, 2130970095, 2130970096,
            2130970097
    };

    /**
     * Twelve ids, positions 0 to 11.
     */
    public static int[] styleable_E = {
            2130968674, 2130968684, 2130968685, 2130968687, 2130968689, 2130968690,
            2130969158, 2130969159, 2130969508, 2130969594, 2130970069, 2130970070
    };

    /**
     * Nine ids, positions 0 to 8.
     */
    public static int[] styleable_R = {
            16843065, 2130969148, 2130969183, 2130969525, 2130969775, 2130969777,
            2130970015, 2130970018, 2130970023
    };

    /**
     * Sixteen ids, positions 0 to 15.
     */
    public static int[] styleable_a0 = {
            2130968682, 2130969011, 2130969065, 2130969066, 2130969067, 2130969068,
            2130969069, 2130969070, 2130969071, 2130969151, 2130969518, 2130969585,
            2130969609, 2130969611, 2130969612, 2130969733
    };

    /**
     * Two ids, positions 0 and 1.
     */
    public static int[] styleable_r0 = {
            16843072, 2130969200
    };

    /**
     * Twenty-two ids, positions 0 to 21; its entries from 2130969460 onwards largely repeat the
     * contents of styleable_F3 at different positions.
     */
    public static int[] styleable_u0 = {
            16843039, 16843040, 16843840, 2130968682, 2130968697, 2130968698,
            2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705,
            2130969136, 2130969460, 2130969461, 2130969462, 2130969609, 2130969611,
            2130969612, 2130969615, 2130969762, 2130969770
    };

    /**
     * One id, position 0 only.
     */
    public static int[] styleable_Q0 = {
            2130968644
    };

    public static int[] styleable_R0 = {
            2130969716, 2130969773
    };

    /**
     * Thirteen ids, positions 0 to 12.
     */
    public static int[] styleable_S0 = {
            16843071, 16843072, 2130968755, 2130968756, 2130968757, 2130968759,
            2130968760, 2130968761, 2130968904, 2130968905, 2130968907, 2130968908,
            2130968910
    };

    /**
     * Four ids, positions 0 to 3.
     */
    public static int[] styleable_U0 = {
            16843016, 2130968776, 2130968777, 2130968778
    };

    /**
     * Forty-two ids, positions 0 to 41.
     */
    public static int[] styleable_V0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968782, 2130968783, 2130968787, 2130968788, 2130968791, 2130968792,
            2130968793, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799,
            2130968800, 2130968801, 2130968806, 2130968807, 2130968808, 2130968810,
            2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832,
            2130968833, 2130969031, 2130969149, 2130969162, 2130969167, 2130969736,
            2130969762, 2130969770, 2130969779, 2130969943, 2130969958
    };

    /**
     * Seven ids, positions 0 to 6.
     */
    public static int[] styleable_K1 = {
            2130968781, 2130968802, 2130968803, 2130968804, 2130969759, 2130969790,
            2130969792
    };

    public static int[] styleable_S1 = {
            2130969184, 2130969186, 2130969187
    };

    public static int[] styleable_W1 = {
            2130968823, 2130968826
    };

    public static int[] styleable_Z1 = {
            2130968824, 2130969491, 2130969760
    };

    /**
     * Twenty-four ids, positions 0 to 23.
     */
    public static int[] styleable_d2 = {
            2130968838, 2130968839, 2130968840, 2130968911, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
            2130969064, 2130969131, 2130969512, 2130969745, 2130969747, 2130969834,
            2130969986, 2130969988, 2130969989, 2130969996, 2130969999, 2130970002
    };

    public static int[] styleable_C2 = {
            2130969247, 2130969248
    };

    /**
     * Five ids, positions 0 to 4.
     */
    public static int[] styleable_F2 = {
            16843173, 16843551, 16844359, 2130968645, 2130969229
    };

    public static int[] styleable_G2 = {
            16843015, 2130968734, 2130968746, 2130968747
    };

    /**
     * 124 ids, positions 0 to 123. It shares long stretches of values with styleable_I2,
     * styleable_K2 and styleable_O3, but at different offsets, so the same id lands at a different
     * position in each.
     */
    public static int[] styleable_H2 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968650,
            2130968651, 2130968692, 2130968693, 2130968694, 2130968774, 2130968893,
            2130968894, 2130968989, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
            2130969110, 2130969111, 2130969112, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969118, 2130969139, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
            2130969295, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969308, 2130969313,
            2130969575, 2130969576, 2130969625, 2130969644, 2130969681, 2130969711,
            2130969712, 2130969713, 2130970026, 2130970028, 2130970030, 2130970076
    };

    /**
     * 115 ids, positions 0 to 114.
     */
    public static int[] styleable_I2 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701,
            16843702, 16843840, 16844091, 16844092, 2130968692, 2130968693, 2130968694,
            2130968774, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819,
            2130968890, 2130968893, 2130968894, 2130969100, 2130969101, 2130969102,
            2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
            2130969109, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115,
            2130969116, 2130969117, 2130969118, 2130969139, 2130969241, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
            2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
            2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
            2130969308, 2130969309, 2130969313
    };

    public static int[] styleable_J2 = {
            2130968896, 2130969650
    };

    /**
     * 122 ids, positions 0 to 121; close in content to styleable_H2 yet with extra and missing
     * entries, so positions after the first difference do not line up between the two.
     */
    public static int[] styleable_K2 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189,
            16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968650, 2130968651, 2130968692, 2130968693, 2130968694,
            2130968774, 2130968889, 2130968893, 2130968894, 2130968965, 2130968989,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
            2130969112, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969139, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
            2130969308, 2130969313, 2130969575, 2130969576, 2130969625, 2130969644,
            2130969681, 2130969713, 2130970028, 2130970030
    };

    public static int[] styleable_L2 = {
            2130969228, 2130969832
    };

    /**
     * Seven ids, positions 0 to 6.
     */
    public static int[] styleable_M2 = {
            16842931, 2130969244, 2130969245, 2130969246, 2130969296, 2130969306,
            2130969307
    };

    /**
     * Eleven ids, positions 0 to 10.
     */
    public static int[] styleable_N2 = {
            2130968664, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940,
            2130968941, 2130968943, 2130968944, 2130968945, 2130969521
    };

    /**
     * Eight ids, positions 0 to 7.
     */
    public static int[] styleable_O2 = {
            2130968661, 2130968662, 2130968691, 2130968846, 2130968994, 2130969135,
            2130969799, 2130969964
    };

    /**
     * One id, which appears at other positions in several larger arrays.
     */
    public static int[] styleable_P2 = {
            2130969011
    };

    /**
     * Six ids, positions 0 to 5.
     */
    public static int[] styleable_Q2 = {
            2130968837, 2130969011, 2130969058, 2130969149, 2130969779, 2130969784
    };

    public static int[] styleable_W2 = {
            2130968695, 2130968696
    };

    /**
     * Seventeen ids, positions 0 to 16.
     */
    public static int[] styleable_Z2 = {
            16842766, 2130968682, 2130968683, 2130968709, 2130969011, 2130969031,
            2130969072, 2130969073, 2130969149, 2130969160, 2130969511, 2130969707,
            2130969736, 2130969762, 2130969770, 2130969779, 2130970063
    };

    public static int[] styleable_p3 = {
            2130968695
    };

    public static int[] styleable_r3 = {
            2130969217, 2130969318
    };

    /**
     * Seven consecutive ids, positions 0 to 6.
     */
    public static int[] styleable_u3 = {
            2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
            2130969127
    };

    /**
     * Ten ids, positions 0 to 9.
     */
    public static int[] styleable_v3 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969119, 2130969128,
            2130969129, 2130969130, 2130970035
    };

    public static int[] styleable_w3 = {
            16843017, 16843264, 2130969132
    };

    /**
     * Three ids; styleable_B3 holds the first and last of these, so the same id sits at position 2
     * here and at position 1 there.
     */
    public static int[] styleable_A3 = {
            16842755, 16842960, 16842961
    };

    public static int[] styleable_B3 = {
            16842755, 16842961
    };

    /**
     * Twelve ids, positions 0 to 11.
     */
    public static int[] styleable_C3 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static int[] styleable_D3 = {
            16843173, 16844052
    };

    /**
     * Fourteen ids, positions 0 to 13.
     */
    public static int[] styleable_E3 = {
            2130968647, 2130968706, 2130968728, 2130968913, 2130968933, 2130969176,
            2130969177, 2130969178, 2130969179, 2130969607, 2130969738, 2130969739,
            2130969741, 2130970078
    };

    /**
     * Seven ids, positions 0 to 6.
     */
    public static int[] styleable_F3 = {
            2130969460, 2130969461, 2130969462, 2130969609, 2130969611, 2130969612,
            2130969615
    };

    /**
     * Nineteen ids, positions 0 to 18.
     */
    public static int[] styleable_J3 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968935, 2130969134,
            2130969575, 2130969577, 2130970026, 2130970028, 2130970030
    };

    /**
     * Twenty-one ids, positions 0 to 20; styleable_M3 has the same length and mostly the same
     * values, but one different id shifts its later entries by one.
     */
    public static int[] styleable_K3 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968935, 2130969134, 2130969575,
            2130969577, 2130970028, 2130970030, 2130970080, 2130970081, 2130970082,
            2130970083, 2130970084
    };

    /**
     * Twelve ids, positions 0 to 11.
     */
    public static int[] styleable_L3 = {
            2130968935, 2130968989, 2130969134, 2130969226, 2130969577, 2130969625,
            2130969638, 2130969639, 2130969640, 2130969641, 2130969793, 2130970028
    };

    /**
     * Twenty-one ids, positions 0 to 20.
     */
    public static int[] styleable_M3 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968935, 2130969134, 2130969575,
            2130969577, 2130970028, 2130970030, 2130970079, 2130970080, 2130970081,
            2130970082, 2130970083
    };

    /**
     * Thirteen ids, positions 0 to 12.
     */
    public static int[] styleable_N3 = {
            2130969134, 2130969577, 2130969578, 2130969579, 2130969596, 2130969598,
            2130969599, 2130970032, 2130970033, 2130970034, 2130970073, 2130970074,
            2130970075
    };

    /**
     * Seventy-six ids, positions 0 to 75.
     */
    public static int[] styleable_O3 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968692, 2130968693, 2130968694, 2130968774,
            2130968893, 2130968894, 2130969139, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969303, 2130969304, 2130969305, 2130969308, 2130969313, 2130969509,
            2130969514, 2130969524, 2130969528
    };

    /**
     * Nine ids, positions 0 to 8.
     */
    public static int[] styleable_P3 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968978, 2130968983,
            2130969516, 2130969778
    };

    public static int[] styleable_Q3 = {
            16842931, 16842996, 16842997, 16843137
    };

    public static int[] styleable_R3 = {
            2130969181, 2130969185
    };

    public static int[] styleable_U3 = {
            16843436, 16843437
    };

    public static int[] styleable_V3 = {
            2130968675, 2130968676, 2130968677, 2130968678
    };

    public static int[] styleable_a4 = {
            2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468
    };

    public static int[] styleable_b4 = {
            16843296, 16843916, 2130969785, 2130969786, 2130969787, 2130969788
    };

    /**
     * Twenty-two ids, positions 0 to 21.
     */
    public static int[] styleable_i4 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968682,
            2130968683, 2130968921, 2130969011, 2130969161, 2130969163, 2130969164,
            2130969165, 2130969168, 2130969169, 2130969736, 2130969762, 2130969770,
            2130969835, 2130969836, 2130970001
    };

    public static int[] styleable_D4 = {
            2130968780, 2130969759, 2130969792
    };

    /**
     * Ten ids, positions 0 to 9.
     */
    public static int[] styleable_H4 = {
            16843277, 2130968952, 2130968953, 2130968954, 2130968955, 2130969592,
            2130969720, 2130970102, 2130970103, 2130970104
    };

    /**
     * Ten ids, positions 0 to 9.
     */
    public static int[] styleable_Q4 = {
            16843191, 16843192, 16843193, 16843194, 2130969198, 2130969210,
            2130969211, 2130969218, 2130969219, 2130969223
    };

    /**
     * Thirteen ids, positions 0 to 12.
     */
    public static int[] styleable_b5 = {
            16843237, 2130968758, 2130968782, 2130968784, 2130968785, 2130968786,
            2130968787, 2130969736, 2130969762, 2130969770, 2130969826, 2130969835,
            2130969836
    };

    /**
     * Eleven ids, positions 0 to 10.
     */
    public static int[] styleable_m5 = {
            16843015, 2130968734, 2130968737, 2130968739, 2130968740, 2130968746,
            2130968773, 2130968789, 2130969035, 2130969042, 2130970064
    };

    public static int[] styleable_x5 = {
            2130969827, 2130969828
    };

    public static int[] styleable_y5 = {
            2130968979, 2130968981, 2130968982, 2130968984, 2130969234
    };

    public static int[] styleable_D5 = {
            2130968746, 2130970064
    };

    public static int[] styleable_G5 = {
            2130969762, 2130969770
    };

    public static int[] styleable_J5 = {
            2130969967, 2130969968, 2130969969, 2130970019, 2130970020, 2130970021
    };

    public static int[] styleable_Q5 = {
            16843958, 16844159, 2130969317
    };

    public static int[] styleable_U5 = {
            16842804, 16844159, 2130969317
    };

    public static int[] styleable_Y5 = {
            2130968825, 2130969227
    };

    public static int[] styleable_b6 = {
            2130969341, 2130969343, 2130969585, 2130969844, 2130969987
    };

    public static int[] styleable_h6 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * Twenty-three ids, positions 0 to 22; it starts with several of the ids in styleable_h6, but
     * at shifted positions.
     */
    public static int[] styleable_i6 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968606,
            2130968626, 2130968628, 2130968646, 2130968897, 2130969168, 2130969169,
            2130969595, 2130969776, 2130970009
    };

    /**
     * Nine ids, positions 0 to 8.
     */
    public static int[] styleable_j6 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969706, 2130969837
    };

    public static int[] styleable_k6 = {
            2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534
    };

    /**
     * Ten ids, positions 0 to 9.
     */
    public static int[] styleable_l6 = {
            2130968650, 2130968651, 2130968989, 2130969574, 2130969576, 2130969625,
            2130969711, 2130969712, 2130969713, 2130970028
    };

    public static int[] styleable_m6 = {
            2130969597, 2130969600
    };

    public static int[] styleable_n6 = {
            2130968657, 2130968934, 2130969241, 2130969535, 2130969575, 2130969780
    };

    public static int[] styleable_o6 = {
            2130968957, 2130969242
    };

    public static int[] styleable_p6 = {
            2130969895, 2130969896, 2130969897
    };

    public static int[] styleable_q6 = {
            16843093, 16843097, 16843173, 2130969459, 2130969762
    };

    /**
     * Fourteen ids, positions 0 to 13.
     */
    public static int[] styleable_w6 = {
            2130968682, 2130969011, 2130969196, 2130969197, 2130969202, 2130969203,
            2130969207, 2130969208, 2130969209, 2130969221, 2130969222, 2130969223,
            2130969232, 2130969517
    };

    public static int[] styleable_L6 = {
            2130969142, 2130969205, 2130969519, 2130969609, 2130969615
    };

    /**
     * Thirty-five ids, positions 0 to 34.
     */
    public static int[] styleable_R6 = {
            16842931, 16842964, 16842973, 16843039, 2130968712, 2130968981,
            2130968982, 2130969000, 2130969011, 2130969142, 2130969197, 2130969199,
            2130969201, 2130969202, 2130969203, 2130969204, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
            2130969220, 2130969223, 2130969224, 2130969517, 2130969762, 2130969770,
            2130969838, 2130969839, 2130969840, 2130969841, 2130970010
    };

    public static int[] styleable_z7 = {
            2130968822, 2130969893
    };

    /**
     * Nineteen ids, positions 0 to 18.
     */
    public static int[] styleable_A7 = {
            2130968665, 2130968986, 2130968987, 2130968988, 2130969316, 2130969505,
            2130969513, 2130969580, 2130969590, 2130969602, 2130969737, 2130969808,
            2130969809, 2130969810, 2130969811, 2130969812, 2130970011, 2130970012,
            2130970013
    };

    public static int[] styleable_B7 = {
            16843126, 16843465, 2130969606
    };

    public static int[] styleable_C7 = {
            2130969823
    };

    public static int[] styleable_D7 = {
            16842972, 16843551, 2130969284, 2130969575, 2130970076
    };

    public static int[] styleable_E7 = {
            2130969491
    };

    public static int[] styleable_G7 = {
            2130969526, 2130970067
    };

    public static int[] styleable_J7 = {
            2130969608, 2130969614
    };

    /**
     * Twelve ids, positions 0 to 11.
     */
    public static int[] styleable_K7 = {
            16842948, 16842987, 16842993, 2130969077, 2130969078, 2130969079,
            2130969080, 2130969081, 2130969243, 2130969735, 2130969798, 2130969815
    };

    public static int[] styleable_L7 = {
            2130969190
    };

    public static int[] styleable_N7 = {
            2130968702
    };

    /**
     * Seventeen ids, positions 0 to 16.
     */
    public static int[] styleable_P7 = {
            16842970, 16843039, 16843296, 16843364, 2130968827, 2130968888,
            2130968959, 2130969137, 2130969170, 2130969240, 2130969714, 2130969715,
            2130969748, 2130969749, 2130969842, 2130969851, 2130970077
    };

    /**
     * Ten ids, positions 0 to 9.
     */
    public static int[] styleable_Q7 = {
            2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968922,
            2130968923, 2130968924, 2130968925, 2130968926
    };

    /**
     * Eleven ids, positions 0 to 10.
     */
    public static int[] styleable_b8 = {
            2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
            2130968910, 2130969762, 2130969770, 2130969835, 2130969836
    };

    /**
     * Twenty-two ids, positions 0 to 21.
     */
    public static int[] styleable_l8 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969140, 2130969141,
            2130969230, 2130969231, 2130969965, 2130969966, 2130969970, 2130969971,
            2130969972, 2130969976, 2130969977, 2130969978, 2130969982, 2130970015,
            2130970016, 2130970017, 2130970022
    };

    public static int[] styleable_H8 = {
            2130969795, 2130969796, 2130969797
    };

    /**
     * Ten ids, positions 0 to 9.
     */
    public static int[] styleable_I8 = {
            16843039, 2130968627, 2130968652, 2130968679, 2130968682, 2130968683,
            2130969011, 2130969506, 2130969762, 2130969770
    };

    public static int[] styleable_T8 = {
            16842930, 16843126, 16843131, 16843362, 2130969689
    };

    public static int[] styleable_U8 = {
            16842960, 2130968895
    };

    /**
     * Same values in the same order as styleable_h, held in its own array object.
     */
    public static int[] styleable_V8 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static int[] styleable_W8 = {
            16843161
    };

    public static int[] styleable_X8 = {
            2130968960
    };

    /**
     * Fourteen ids, positions 0 to 13.
     */
    public static int[] styleable_Y8 = {
            16843044, 16843045, 16843074, 2130969782, 2130969807, 2130969857,
            2130969858, 2130969862, 2130969973, 2130969974, 2130969975, 2130970014,
            2130970024, 2130970025
    };

    public static int[] styleable_Z8 = {
            2130970064
    };

    public static int[] styleable_b9 = {
            16842754, 16842994, 16843087
    };

    /**
     * Twenty-six ids, positions 0 to 25.
     */
    public static int[] styleable_f9 = {
            2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870,
            2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876,
            2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882,
            2130969883, 2130969884, 2130969885, 2130969886, 2130969888, 2130969890,
            2130969891, 2130969892
    };

    /**
     * Sixteen ids, positions 0 to 15.
     */
    public static int[] styleable_G9 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130969120, 2130969129,
            2130969898, 2130969953
    };

    public static int[] styleable_U9 = {
            2130969948
    };

    /**
     * Sixty-seven ids, positions 0 to 66, which is exactly enough for the largest int field in
     * this class, 66; one more field at 67 would fall outside this array.
     */
    public static int[] styleable_W9 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
            2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968927,
            2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969036,
            2130969038, 2130969039, 2130969040, 2130969041, 2130969043, 2130969044,
            2130969049, 2130969144, 2130969145, 2130969146, 2130969147, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969620, 2130969621, 2130969622,
            2130969623, 2130969624, 2130969647, 2130969648, 2130969649, 2130969703,
            2130969704, 2130969705, 2130969762, 2130969770, 2130969818, 2130969819,
            2130969820, 2130969821, 2130969822, 2130969848, 2130969849, 2130969850
    };

    public static int[] styleable_kb = {
            16842804, 2130969029, 2130969030
    };

    /**
     * Thirty ids, positions 0 to 29.
     */
    public static int[] styleable_ob = {
            16842927, 16843072, 2130968736, 2130968835, 2130968836, 2130968898,
            2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130969340,
            2130969342, 2130969507, 2130969517, 2130969583, 2130969584, 2130969689,
            2130969843, 2130969845, 2130969846, 2130969986, 2130969990, 2130969991,
            2130969992, 2130969993, 2130969994, 2130969995, 2130969997, 2130969998
    };

    /**
     * Eight ids, positions 0 to 7.
     */
    public static int[] styleable_pb = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968682
    };

    /**
     * Twelve ids, positions 0 to 11.
     */
    public static int[] styleable_yb = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130970026
    };

    /**
     * Eleven ids, positions 0 to 10.
     */
    public static int[] styleable_zb = {
            16842960, 2130968672, 2130968891, 2130968892, 2130969005, 2130969242,
            2130969572, 2130969625, 2130969816, 2130970027, 2130970029
    };

    public static int[] styleable_Ab = {
            2130968895, 2130969729, 2130969730, 2130969731, 2130969732
    };

    /**
     * Five ids, positions 0 to 4.
     */
    public static int[] styleable_Bb = {
            16842752, 16842970, 2130969610, 2130969613, 2130969963
    };

    public static int[] styleable_Cb = {
            16842964, 2130968682, 2130968683
    };

    public static int[] styleable_Db = {
            16842948
    };

    /**
     * Three ids, positions 0 to 2; the last array in the class.
     */
    public static int[] styleable_Eb = {
            16842960, 16842994, 16842995
    };

}
