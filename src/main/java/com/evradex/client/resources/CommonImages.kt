/*
 * Declares image getters that an implementation must supply, each returning an Image with a
 * resource id and a size. The methods fall into groups by name: capital-letter names ending in 0,
 * then in 1, then with no digit, then Lower names with no digit, with 0 and with 1. Callers depend
 * only on this interface, so an implementing class can supply a different set of images without
 * callers changing.
 */
package com.evradex.client.resources

interface CommonImages {
    /**
     * Adding or renaming any method here requires the same change in every implementing class.
     */
    fun imageA0(): Image
    fun imageB0(): Image
    fun imageC0(): Image
    fun imageD0(): Image
    fun imageE0(): Image
    fun imageF0(): Image
    fun imageG0(): Image
    fun imageH0(): Image
    fun imageI0(): Image
    fun imageJ0(): Image
    fun imageK0(): Image
    fun imageL0(): Image
    fun imageM0(): Image
    /**
     * imageN1 and imageP1 are declared in this first group, not with the other 1 methods below.
     */
    fun imageN1(): Image
    fun imageO0(): Image
    fun imageP1(): Image
    fun imageQ0(): Image
    fun imageR0(): Image
    fun imageS0(): Image
    fun imageT0(): Image
    fun imageU0(): Image
    fun imageV0(): Image
    fun imageW0(): Image
    fun imageY0(): Image
    fun imageZ0(): Image

    /**
     * This group holds the 1 suffix.
     */
    fun imageA1(): Image
    fun imageB1(): Image
    fun imageC1(): Image
    fun imageD1(): Image
    fun imageE1(): Image
    fun imageF1(): Image
    fun imageG1(): Image
    fun imageH1(): Image
    fun imageI1(): Image
    fun imageJ1(): Image
    fun imageK1(): Image
    fun imageL1(): Image
    fun imageM1(): Image
    fun imageO1(): Image

    /**
     * This group holds names with no digit.
     */
    fun imageA(): Image
    fun imageC(): Image
    fun imageD(): Image
    fun imageE(): Image
    fun imageF(): Image
    fun imageG(): Image
    fun imageH(): Image
    fun imageI(): Image
    fun imageJ(): Image
    fun imageK(): Image
    fun imageL(): Image
    fun imageM(): Image
    fun imageN(): Image
    fun imageO(): Image
    fun imageP(): Image
    fun imageQ(): Image
    fun imageR(): Image
    fun imageS(): Image
    fun imageT(): Image
    fun imageU(): Image
    fun imageV(): Image
    fun imageW(): Image
    fun imageX(): Image
    fun imageY(): Image
    fun imageZ(): Image

    /**
     * These are the Lower names with no digit, followed by the 0 and 1 groups.
     */
    fun imageLowerA() : Image
    fun imageLowerB() : Image
    fun imageLowerC() : Image
    fun imageLowerD() : Image
    fun imageLowerE() : Image
    fun imageLowerF() : Image
    fun imageLowerG() : Image
    fun imageLowerH() : Image
    fun imageLowerI() : Image
    fun imageLowerJ() : Image
    fun imageLowerK() : Image
    fun imageLowerL() : Image
    fun imageLowerM() : Image
    fun imageLowerN() : Image
    fun imageLowerO() : Image
    fun imageLowerP() : Image
    fun imageLowerQ() : Image
    fun imageLowerR() : Image
    fun imageLowerS() : Image
    fun imageLowerT() : Image
    fun imageLowerU() : Image
    fun imageLowerV() : Image
    fun imageLowerW() : Image
    fun imageLowerX() : Image
    fun imageLowerY() : Image
    fun imageLowerZ() : Image

    fun imageLowerA0() : Image
    fun imageLowerB0() : Image
    fun imageLowerC0() : Image
    fun imageLowerD0() : Image
    fun imageLowerE0() : Image
    fun imageLowerF0() : Image
    fun imageLowerG0() : Image
    fun imageLowerH0() : Image
    fun imageLowerI0() : Image
    fun imageLowerJ0() : Image
    fun imageLowerK0() : Image
    fun imageLowerL0() : Image
    fun imageLowerM0() : Image
    fun imageLowerN0() : Image
    fun imageLowerO0() : Image
    fun imageLowerP0() : Image
    fun imageLowerQ0() : Image
    fun imageLowerR0() : Image
    fun imageLowerS0() : Image
    fun imageLowerT0() : Image
    fun imageLowerU0() : Image
    fun imageLowerV0() : Image
    fun imageLowerW0() : Image
    fun imageLowerX0() : Image
    fun imageLowerY0() : Image
    fun imageLowerZ0() : Image

    fun imageLowerA1() : Image
    fun imageLowerB1() : Image
    fun imageLowerC1() : Image
    fun imageLowerD1() : Image
    fun imageLowerE1() : Image
    fun imageLowerF1() : Image
    fun imageLowerG1() : Image
    fun imageLowerH1() : Image
    fun imageLowerI1() : Image
    fun imageLowerJ1() : Image
    fun imageLowerK1() : Image
    fun imageLowerL1() : Image
    fun imageLowerM1() : Image
    fun imageLowerN1() : Image
    fun imageLowerO1() : Image
    fun imageLowerP1() : Image
    fun imageLowerQ1() : Image
    fun imageLowerR1() : Image
    fun imageLowerS1() : Image
    fun imageLowerT1() : Image
    fun imageLowerU1() : Image
    fun imageLowerV1() : Image
    fun imageLowerW1() : Image
    fun imageLowerX1() : Image
    fun imageLowerY1() : Image
    fun imageLowerZ1() : Image
}
