/*
 * Declares a set of accessors that each return a non-null String, with no state or logic of its
 * own, so every implementation must supply every member. The members form an upper-case series and
 * a lower-case series, each keyed by a letter and an optional numeric suffix. Twelve of them take
 * a loc argument typed Any?, so callers of those may pass an object of any type or null.
 */
package com.evradex.client

/**
 * In the upper-case series, letters A through E carry suffixes 0 to 2, while F through Z stop at
 * suffix 1. Code that expects a suffix-2 member for F through Z therefore finds none.
 */
interface LanguageStrings {
    /**
     * Takes loc as Any?, so an implementation has to cope with null and with any runtime type, yet
     * still return a non-null String.
     */
    fun textUpperA(loc: Any?): String
    fun textUpperA0(): String
    fun textUpperA1(): String
    /**
     * The A2 member takes a nullable loc like textUpperA, while A0 and A1 take no argument.
     */
    fun textUpperA2(loc: Any?): String
    fun textUpperB(): String
    fun textUpperB0(): String
    fun textUpperB1(): String
    fun textUpperB2(): String
    fun textUpperC(): String
    fun textUpperC0(): String
    fun textUpperC1(): String
    /**
     * C2 is the only C member that takes loc.
     */
    fun textUpperC2(loc: Any?): String
    fun textUpperD(): String
    fun textUpperD0(): String
    fun textUpperD1(): String
    fun textUpperD2(): String
    fun textUpperE(): String
    fun textUpperE0(): String
    fun textUpperE1(): String
    fun textUpperE2(): String
    fun textUpperF(): String
    fun textUpperF0(): String
    fun textUpperF1(): String
    fun textUpperG(): String
    fun textUpperG0(): String
    fun textUpperG1(): String
    fun textUpperH(): String
    fun textUpperH0(): String
    fun textUpperH1(): String
    fun textUpperI(): String
    fun textUpperI0(): String
    fun textUpperI1(): String
    fun textUpperJ(): String
    fun textUpperJ0(): String
    fun textUpperJ1(): String
    fun textUpperK(): String
    fun textUpperK0(): String
    fun textUpperK1(): String
    fun textUpperL(): String
    fun textUpperL0(): String
    fun textUpperL1(): String
    fun textUpperM(): String
    fun textUpperM0(): String
    fun textUpperM1(): String
    fun textUpperN(): String
    fun textUpperN0(): String
    fun textUpperN1(): String
    fun textUpperO(): String
    fun textUpperO0(): String
    fun textUpperO1(): String
    fun textUpperP(): String
    fun textUpperP0(): String
    fun textUpperP1(): String
    fun textUpperQ(): String
    fun textUpperQ0(): String
    fun textUpperQ1(): String
    fun textUpperR(): String
    fun textUpperR0(): String
    fun textUpperR1(): String
    fun textUpperS(): String
    fun textUpperS0(): String
    fun textUpperS1(): String
    fun textUpperT(): String
    fun textUpperT0(): String
    /**
     * T1 is the only T member that takes loc.
     */
    fun textUpperT1(loc: Any?): String
    fun textUpperU(): String
    fun textUpperU0(): String
    fun textUpperU1(): String
    fun textUpperV(): String
    /**
     * V0 is the only V member that takes loc.
     */
    fun textUpperV0(loc: Any?): String
    fun textUpperV1(): String
    fun textUpperW(): String
    fun textUpperW0(): String
    fun textUpperW1(): String
    fun textUpperX(): String
    fun textUpperX0(): String
    fun textUpperX1(): String
    fun textUpperY(): String
    fun textUpperY0(): String
    fun textUpperY1(): String
    fun textUpperZ(): String
    fun textUpperZ0(): String
    fun textUpperZ1(): String
    /**
     * In the lower-case series, every letter from a to z carries suffixes 0 to 2, unlike the
     * upper-case series.
     */
    fun textLowerA(): String
    fun textLowerA0(): String
    fun textLowerA1(): String
    fun textLowerA2(): String
    fun textLowerB(): String
    /**
     * B0 is the only b member that takes loc; the same nullable Any? rule applies.
     */
    fun textLowerB0(loc: Any?): String
    fun textLowerB1(): String
    fun textLowerB2(): String
    fun textLowerC(): String
    fun textLowerC0(): String
    fun textLowerC1(): String
    fun textLowerC2(): String
    fun textLowerD(): String
    /**
     * D0 takes a nullable loc of any type.
     */
    fun textLowerD0(loc: Any?): String
    fun textLowerD1(): String
    fun textLowerD2(): String
    fun textLowerE(): String
    fun textLowerE0(): String
    fun textLowerE1(): String
    fun textLowerE2(): String
    fun textLowerF(): String
    fun textLowerF0(): String
    /**
     * F1 takes a nullable loc of any type.
     */
    fun textLowerF1(loc: Any?): String
    fun textLowerF2(): String
    fun textLowerG(): String
    fun textLowerG0(): String
    fun textLowerG1(): String
    fun textLowerG2(): String
    fun textLowerH(): String
    /**
     * H0 takes a nullable loc of any type.
     */
    fun textLowerH0(loc: Any?): String
    fun textLowerH1(): String
    fun textLowerH2(): String
    fun textLowerI(): String
    fun textLowerI0(): String
    fun textLowerI1(): String
    fun textLowerI2(): String
    fun textLowerJ(): String
    fun textLowerJ0(): String
    fun textLowerJ1(): String
    fun textLowerJ2(): String
    fun textLowerK(): String
    fun textLowerK0(): String
    fun textLowerK1(): String
    fun textLowerK2(): String
    fun textLowerL(): String
    fun textLowerL0(): String
    fun textLowerL1(): String
    fun textLowerL2(): String
    fun textLowerM(): String
    fun textLowerM0(): String
    fun textLowerM1(): String
    fun textLowerM2(): String
    fun textLowerN(): String
    fun textLowerN0(): String
    fun textLowerN1(): String
    fun textLowerN2(): String
    /**
     * Here the unsuffixed member takes loc, while O0 to O2 take none.
     */
    fun textLowerO(loc: Any?): String
    fun textLowerO0(): String
    fun textLowerO1(): String
    fun textLowerO2(): String
    fun textLowerP(): String
    fun textLowerP0(): String
    fun textLowerP1(): String
    fun textLowerP2(): String
    fun textLowerQ(): String
    fun textLowerQ0(): String
    fun textLowerQ1(): String
    fun textLowerQ2(): String
    fun textLowerR(): String
    /**
     * R0 takes a nullable loc of any type.
     */
    fun textLowerR0(loc: Any?): String
    fun textLowerR1(): String
    fun textLowerR2(): String
    fun textLowerS(): String
    fun textLowerS0(): String
    fun textLowerS1(): String
    fun textLowerS2(): String
    fun textLowerT(): String
    fun textLowerT0(): String
    fun textLowerT1(): String
    fun textLowerT2(): String
    fun textLowerU(): String
    fun textLowerU0(): String
    fun textLowerU1(): String
    /**
     * U2 is the last member in the series that takes loc.
     */
    fun textLowerU2(loc: Any?): String
    fun textLowerV(): String
    fun textLowerV0(): String
    fun textLowerV1(): String
    fun textLowerV2(): String
    fun textLowerW(): String
    fun textLowerW0(): String
    fun textLowerW1(): String
    fun textLowerW2(): String
    fun textLowerX(): String
    fun textLowerX0(): String
    fun textLowerX1(): String
    fun textLowerX2(): String
    fun textLowerY(): String
    fun textLowerY0(): String
    fun textLowerY1(): String
    fun textLowerY2(): String
    fun textLowerZ(): String
    fun textLowerZ0(): String
    fun textLowerZ1(): String
    fun textLowerZ2(): String
}
