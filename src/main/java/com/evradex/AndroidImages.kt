/*
 * Holds one Image per numbered drawable and hands each out through the matching MobileImages
 * override. Each Image is built once, from the number in its field's name and two further numbers,
 * and stored in a private field. Callers reach the images only through the overrides, so repeated
 * calls to one accessor return the same instance. Kotlin initializes every field of an object when
 * the object is first used. The first call to any accessor therefore builds every Image, not only
 * the one asked for. The JVM runs that initialization once, so later calls just read a stored
 * field.
 */
package com.evradex

import com.evradex.client.resources.Image
import com.evradex.client.resources.MobileImages

/**
 * Because AndroidImages is an object, it has a single instance per process, and no accessor
 * builds, loads or caches anything when called. To add an image, declare a field and an override
 * that both carry the new number. An override with no matching member in MobileImages fails to
 * compile. A MobileImages member left without an override, and without a body of its own, also
 * keeps this object from compiling.
 */
object AndroidImages: MobileImages {
    /**
     * The first constructor argument always repeats the number in the field name, so the field
     * name, this argument and the accessor name must change together. A mismatch still compiles
     * but hands out the wrong identifier. From here down to the block of 435 and 812 entries,
     * fields are declared in ascending identifier order, and the two trailing arguments are equal
     * in every one of them, e.g. 40 and 40 here.
     */
    private val image2131230806 = Image(2131230806, 40, 40)
    private val image2131230811 = Image(2131230811, 16, 16)
    private val image2131230821 = Image(2131230821, 40, 40)
    private val image2131230828 = Image(2131230828, 50, 50)
    private val image2131230829 = Image(2131230829, 50, 50)
    private val image2131230881 = Image(2131230881, 50, 50)
    /**
     * Pairs in this ascending run range from 6 and 6 here up to 58 and 58 further down.
     * Identifiers are not contiguous. A number missing from this run may still appear in the later
     * block, as 2131230885 does right after this line's 2131230884. Search the whole field list
     * before adding one, because a duplicate identifier under a different field name would compile
     * without complaint.
     */
    private val image2131230884 = Image(2131230884, 6, 6)
    private val image2131230887 = Image(2131230887, 16, 16)
    private val image2131230889 = Image(2131230889, 50, 50)
    private val image2131230935 = Image(2131230935, 20, 20)
    private val image2131230936 = Image(2131230936, 16, 16)
    private val image2131230939 = Image(2131230939, 40, 40)
    private val image2131230941 = Image(2131230941, 40, 40)
    private val image2131230942 = Image(2131230942, 50, 50)
    private val image2131230947 = Image(2131230947, 40, 40)
    private val image2131231027 = Image(2131231027, 40, 40)
    private val image2131231029 = Image(2131231029, 58, 58)
    private val image2131231034 = Image(2131231034, 50, 50)
    private val image2131231035 = Image(2131231035, 40, 40)
    private val image2131231036 = Image(2131231036, 10, 10)
    private val image2131231037 = Image(2131231037, 19, 19)
    private val image2131231039 = Image(2131231039, 58, 58)
    private val image2131231042 = Image(2131231042, 16, 16)
    private val image2131231044 = Image(2131231044, 40, 40)
    private val image2131231045 = Image(2131231045, 20, 20)
    private val image2131231047 = Image(2131231047, 50, 50)
    private val image2131231048 = Image(2131231048, 16, 16)
    private val image2131231049 = Image(2131231049, 16, 16)
    private val image2131231050 = Image(2131231050, 16, 16)
    private val image2131231051 = Image(2131231051, 16, 16)
    private val image2131231052 = Image(2131231052, 16, 16)
    private val image2131231053 = Image(2131231053, 16, 16)
    private val image2131231054 = Image(2131231054, 16, 16)
    private val image2131231055 = Image(2131231055, 50, 50)
    /**
     * Identifiers jump here from 2131231055 to 2131231238. The ascending order only helps reading:
     * no field reads another, so neither field declaration order nor accessor order changes
     * behavior.
     */
    private val image2131231238 = Image(2131231238, 16, 16)
    private val image2131231239 = Image(2131231239, 40, 40)
    private val image2131231241 = Image(2131231241, 16, 16)
    private val image2131231247 = Image(2131231247, 40, 40)
    private val image2131231248 = Image(2131231248, 50, 50)
    private val image2131231249 = Image(2131231249, 40, 40)
    private val image2131231252 = Image(2131231252, 50, 50)
    private val image2131231255 = Image(2131231255, 16, 16)
    private val image2131231259 = Image(2131231259, 16, 16)
    private val image2131231261 = Image(2131231261, 40, 40)
    private val image2131231270 = Image(2131231270, 40, 40)
    private val image2131231274 = Image(2131231274, 16, 16)
    private val image2131231279 = Image(2131231279, 50, 50)
    /**
     * The run from 2131231280 to 2131231288 shares the pair 40 and 40, yet each field is its own
     * constructor call. Two accessors therefore never return the same instance, even when every
     * argument after the identifier agrees.
     */
    private val image2131231280 = Image(2131231280, 40, 40)
    private val image2131231281 = Image(2131231281, 40, 40)
    private val image2131231282 = Image(2131231282, 40, 40)
    private val image2131231283 = Image(2131231283, 40, 40)
    private val image2131231284 = Image(2131231284, 40, 40)
    private val image2131231285 = Image(2131231285, 40, 40)
    private val image2131231286 = Image(2131231286, 40, 40)
    private val image2131231287 = Image(2131231287, 40, 40)
    private val image2131231288 = Image(2131231288, 40, 40)
    private val image2131231298 = Image(2131231298, 18, 18)
    private val image2131231329 = Image(2131231329, 16, 16)
    private val image2131231343 = Image(2131231343, 10, 10)
    private val image2131231344 = Image(2131231344, 10, 10)
    private val image2131231347 = Image(2131231347, 16, 16)
    private val image2131231349 = Image(2131231349, 50, 50)
    private val image2131231351 = Image(2131231351, 50, 50)
    private val image2131231356 = Image(2131231356, 18, 18)
    private val image2131231357 = Image(2131231357, 40, 40)
    private val image2131231358 = Image(2131231358, 50, 50)
    private val image2131231359 = Image(2131231359, 40, 40)
    /**
     * Eight fields from here share 34 and 34. The run skips 2131231364 and 2131231365, and neither
     * number has a field or an accessor in this object.
     */
    private val image2131231360 = Image(2131231360, 34, 34)
    private val image2131231361 = Image(2131231361, 34, 34)
    private val image2131231362 = Image(2131231362, 34, 34)
    private val image2131231363 = Image(2131231363, 34, 34)
    private val image2131231366 = Image(2131231366, 34, 34)
    private val image2131231367 = Image(2131231367, 34, 34)
    private val image2131231368 = Image(2131231368, 34, 34)
    private val image2131231369 = Image(2131231369, 34, 34)
    private val image2131231414 = Image(2131231414, 40, 40)
    private val image2131231415 = Image(2131231415, 50, 50)
    private val image2131231418 = Image(2131231418, 16, 16)
    private val image2131231423 = Image(2131231423, 40, 40)
    private val image2131231424 = Image(2131231424, 40, 40)
    private val image2131231425 = Image(2131231425, 40, 40)
    private val image2131231426 = Image(2131231426, 40, 40)
    private val image2131231427 = Image(2131231427, 40, 40)
    private val image2131231428 = Image(2131231428, 40, 40)
    private val image2131231429 = Image(2131231429, 40, 40)
    private val image2131231431 = Image(2131231431, 40, 40)
    private val image2131231432 = Image(2131231432, 40, 40)
    private val image2131231433 = Image(2131231433, 40, 40)
    private val image2131231436 = Image(2131231436, 50, 50)
    private val image2131231437 = Image(2131231437, 50, 50)
    private val image2131231440 = Image(2131231440, 40, 40)
    private val image2131231449 = Image(2131231449, 50, 50)
    private val image2131231450 = Image(2131231450, 50, 50)
    private val image2131231451 = Image(2131231451, 40, 40)
    private val image2131231459 = Image(2131231459, 50, 50)
    private val image2131231460 = Image(2131231460, 50, 50)
    private val image2131231463 = Image(2131231463, 16, 16)
    private val image2131231467 = Image(2131231467, 16, 16)
    private val image2131231472 = Image(2131231472, 16, 16)
    private val image2131231476 = Image(2131231476, 16, 16)
    private val image2131231478 = Image(2131231478, 50, 50)
    private val image2131231480 = Image(2131231480, 16, 16)
    /**
     * The order restarts here. This block is ascending within itself but not relative to the run
     * above, and its two trailing numbers are unequal, mostly 435 then 812. Keep the arguments in
     * the order written, because swapping them gives an Image with different arguments, as the 812
     * and 456 fields below show against the 456 and 812 one.
     */
    private val image2131230885 = Image(2131230885, 435, 812)
    private val image2131230888 = Image(2131230888, 435, 812)
    private val image2131230937 = Image(2131230937, 435, 812)
    private val image2131230938 = Image(2131230938, 435, 812)
    private val image2131231032 = Image(2131231032, 435, 812)
    private val image2131231043 = Image(2131231043, 435, 812)
    private val image2131231242 = Image(2131231242, 435, 812)
    private val image2131231256 = Image(2131231256, 435, 812)
    private val image2131231260 = Image(2131231260, 435, 812)
    /**
     * These eight consecutive identifiers take 812 before 456, the reverse of the smaller-first
     * layout used by the surrounding 435 and 812 entries.
     */
    private val image2131231262 = Image(2131231262, 812, 456)
    private val image2131231263 = Image(2131231263, 812, 456)
    private val image2131231264 = Image(2131231264, 812, 456)
    private val image2131231265 = Image(2131231265, 812, 456)
    private val image2131231266 = Image(2131231266, 812, 456)
    private val image2131231267 = Image(2131231267, 812, 456)
    private val image2131231268 = Image(2131231268, 812, 456)
    private val image2131231269 = Image(2131231269, 812, 456)
    /**
     * This field takes 456 then 812, the same two numbers as the block just above but in swapped
     * order. It sits between that block and 2131231275 because this group is sorted by identifier,
     * not by pair.
     */
    private val image2131231271 = Image(2131231271, 456, 812)
    private val image2131231275 = Image(2131231275, 435, 812)
    private val image2131231276 = Image(2131231276, 435, 812)
    /**
     * This field has 457 rather than 435 or 456 as its first trailing number. No shared constant
     * backs these values, so each pair must be edited on its own line.
     */
    private val image2131231277 = Image(2131231277, 457, 812)
    private val image2131231348 = Image(2131231348, 435, 812)
    private val image2131231354 = Image(2131231354, 435, 812)
    private val image2131231413 = Image(2131231413, 435, 812)
    private val image2131231417 = Image(2131231417, 435, 812)
    private val image2131231441 = Image(2131231441, 435, 812)
    private val image2131231442 = Image(2131231442, 435, 812)
    private val image2131231443 = Image(2131231443, 435, 812)
    private val image2131231444 = Image(2131231444, 435, 812)
    private val image2131231445 = Image(2131231445, 435, 812)
    private val image2131231446 = Image(2131231446, 435, 812)
    private val image2131231447 = Image(2131231447, 435, 812)
    private val image2131231448 = Image(2131231448, 435, 812)
    private val image2131231464 = Image(2131231464, 435, 812)
    private val image2131231469 = Image(2131231469, 435, 812)
    private val image2131231470 = Image(2131231470, 435, 812)
    private val image2131231473 = Image(2131231473, 435, 812)
    private val image2131231474 = Image(2131231474, 435, 812)
    private val image2131231481 = Image(2131231481, 435, 812)
    /**
     * The last fields fall outside both ascending runs. 2131231272 lies numerically inside the
     * block above but is declared after it, and it alone has 132 and 24.
     */
    private val image2131231272 = Image(2131231272, 132, 24)
    /**
     * These four fields share 65 and 65. Their identifiers lie within the range of the first run
     * but are kept apart here, so a search of that run alone will miss them.
     */
    private val image2131231421 = Image(2131231421, 65, 65)
    private val image2131231422 = Image(2131231422, 65, 65)
    private val image2131231434 = Image(2131231434, 65, 65)
    private val image2131231435 = Image(2131231435, 65, 65)

    /**
     * Each override is a single-expression function that returns its stored field, so it never
     * allocates and never returns null. Its return type is inferred as Image from the field, and
     * Kotlin requires that type to be the MobileImages member's declared return type or a subtype
     * of it. Accessors are not listed in field order, so find one by searching for its number, not
     * by its position.
     */
    override fun drawable2131231476() = image2131231476
    override fun drawable2131231414() = image2131231414
    override fun drawable2131231473() = image2131231473
    override fun drawable2131231422() = image2131231422
    override fun drawable2131231275() = image2131231275
    override fun drawable2131231366() = image2131231366
    override fun drawable2131231265() = image2131231265
    override fun drawable2131231027() = image2131231027
    override fun drawable2131230938() = image2131230938
    override fun drawable2131231343() = image2131231343
    override fun drawable2131231424() = image2131231424
    override fun drawable2131231242() = image2131231242
    override fun drawable2131231298() = image2131231298
    override fun drawable2131231344() = image2131231344
    override fun drawable2131230935() = image2131230935
    override fun drawable2131231351() = image2131231351
    override fun drawable2131231361() = image2131231361
    override fun drawable2131231464() = image2131231464
    override fun drawable2131231054() = image2131231054
    override fun drawable2131230942() = image2131230942
    override fun drawable2131231418() = image2131231418
    override fun drawable2131231288() = image2131231288
    override fun drawable2131231259() = image2131231259
    override fun drawable2131231360() = image2131231360
    override fun drawable2131231450() = image2131231450
    override fun drawable2131231268() = image2131231268
    override fun drawable2131231047() = image2131231047
    override fun drawable2131231276() = image2131231276
    override fun drawable2131231440() = image2131231440
    /**
     * This accessor returns the field declared apart from the others near the end of the field
     * list. The shared number is the only link between an accessor and its field.
     */
    override fun drawable2131231272() = image2131231272
    override fun drawable2131231446() = image2131231446
    override fun drawable2131231051() = image2131231051
    override fun drawable2131231039() = image2131231039
    override fun drawable2131231432() = image2131231432
    override fun drawable2131231444() = image2131231444
    override fun drawable2131231478() = image2131231478
    override fun drawable2131231255() = image2131231255
    override fun drawable2131230889() = image2131230889
    override fun drawable2131231037() = image2131231037
    override fun drawable2131231271() = image2131231271
    override fun drawable2131231435() = image2131231435
    override fun drawable2131231425() = image2131231425
    override fun drawable2131231459() = image2131231459
    override fun drawable2131231283() = image2131231283
    override fun drawable2131231441() = image2131231441
    override fun drawable2131231260() = image2131231260
    override fun drawable2131231434() = image2131231434
    override fun drawable2131231263() = image2131231263
    override fun drawable2131230885() = image2131230885
    override fun drawable2131231052() = image2131231052
    override fun drawable2131230936() = image2131230936
    override fun drawable2131230941() = image2131230941
    override fun drawable2131231413() = image2131231413
    override fun drawable2131231274() = image2131231274
    override fun drawable2131231449() = image2131231449
    override fun drawable2131231480() = image2131231480
    override fun drawable2131231049() = image2131231049
    override fun drawable2131231329() = image2131231329
    override fun drawable2131231470() = image2131231470
    override fun drawable2131231359() = image2131231359
    override fun drawable2131231266() = image2131231266
    override fun drawable2131231053() = image2131231053
    override fun drawable2131231261() = image2131231261
    override fun drawable2131231421() = image2131231421
    override fun drawable2131231034() = image2131231034
    override fun drawable2131231460() = image2131231460
    override fun drawable2131231423() = image2131231423
    override fun drawable2131231472() = image2131231472
    override fun drawable2131231239() = image2131231239
    override fun drawable2131231463() = image2131231463
    override fun drawable2131231433() = image2131231433
    override fun drawable2131231451() = image2131231451
    override fun drawable2131231029() = image2131231029
    override fun drawable2131231443() = image2131231443
    override fun drawable2131231357() = image2131231357
    override fun drawable2131231281() = image2131231281
    override fun drawable2131231241() = image2131231241
    override fun drawable2131230939() = image2131230939
    override fun drawable2131231445() = image2131231445
    override fun drawable2131231436() = image2131231436
    override fun drawable2131231249() = image2131231249
    override fun drawable2131230937() = image2131230937
    override fun drawable2131231247() = image2131231247
    override fun drawable2131230947() = image2131230947
    override fun drawable2131231474() = image2131231474
    override fun drawable2131231427() = image2131231427
    override fun drawable2131231354() = image2131231354
    override fun drawable2131230887() = image2131230887
    override fun drawable2131231358() = image2131231358
    override fun drawable2131231448() = image2131231448
    override fun drawable2131231437() = image2131231437
    override fun drawable2131231043() = image2131231043
    override fun drawable2131231238() = image2131231238
    override fun drawable2131231349() = image2131231349
    override fun drawable2131231279() = image2131231279
    override fun drawable2131231287() = image2131231287
    override fun drawable2131231286() = image2131231286
    override fun drawable2131230829() = image2131230829
    override fun drawable2131231284() = image2131231284
    override fun drawable2131231044() = image2131231044
    override fun drawable2131231429() = image2131231429
    override fun drawable2131231368() = image2131231368
    override fun drawable2131231467() = image2131231467
    override fun drawable2131231055() = image2131231055
    override fun drawable2131231045() = image2131231045
    override fun drawable2131231256() = image2131231256
    override fun drawable2131231426() = image2131231426
    override fun drawable2131231428() = image2131231428
    override fun drawable2131230881() = image2131230881
    override fun drawable2131231282() = image2131231282
    override fun drawable2131231280() = image2131231280
    override fun drawable2131231252() = image2131231252
    override fun drawable2131231369() = image2131231369
    override fun drawable2131230811() = image2131230811
    override fun drawable2131231035() = image2131231035
    override fun drawable2131231469() = image2131231469
    override fun drawable2131231417() = image2131231417
    override fun drawable2131231267() = image2131231267
    override fun drawable2131231348() = image2131231348
    override fun drawable2131231048() = image2131231048
    override fun drawable2131231347() = image2131231347
    override fun drawable2131231270() = image2131231270
    override fun drawable2131231036() = image2131231036
    override fun drawable2131231481() = image2131231481
    override fun drawable2131230821() = image2131230821
    override fun drawable2131231431() = image2131231431
    override fun drawable2131231050() = image2131231050
    override fun drawable2131231032() = image2131231032
    override fun drawable2131230884() = image2131230884
    override fun drawable2131231285() = image2131231285
    override fun drawable2131231442() = image2131231442
    override fun drawable2131231264() = image2131231264
    override fun drawable2131231042() = image2131231042
    override fun drawable2131231248() = image2131231248
    override fun drawable2131230888() = image2131230888
    override fun drawable2131231367() = image2131231367
    override fun drawable2131231362() = image2131231362
    override fun drawable2131230828() = image2131230828
    override fun drawable2131231415() = image2131231415
    override fun drawable2131231262() = image2131231262
    override fun drawable2131231447() = image2131231447
    override fun drawable2131230806() = image2131230806
    override fun drawable2131231356() = image2131231356
    override fun drawable2131231363() = image2131231363
    override fun drawable2131231269() = image2131231269
    /**
     * To remove an image, remove this kind of line, the field above and the member in MobileImages
     * together. An override whose member is gone overrides nothing and fails to compile.
     */
    override fun drawable2131231277() = image2131231277
}
