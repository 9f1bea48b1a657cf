package com.valledor.remoteassistance.skins.night;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int accentColor = 2130771968;

        public static final int color_e6e6e6 = 2130771969;

        public static final int dialog_bg_color_1A317827 = 2130771970;

        public static final int dialog_bg_color_1AE6E6E6 = 2130771971;

        public static final int dialog_bg_color_1AF60A0A = 2130771972;

        public static final int dialog_bg_color_8C317827 = 2130771973;

        public static final int dialog_bg_color_8CE6E6E6 = 2130771974;

        public static final int dialog_bg_color_8CF60A0A = 2130771975;

        public static final int dialog_bg_color_F60A0A = 2130771976;

        public static final int dialog_bg_white = 2130771977;

        public static final int divider = 2130771978;

        public static final int float_view_time_font_color = 2130771979;

        public static final int font_color_000 = 2130771980;

        public static final int font_color_317827 = 2130771981;

        public static final int font_color_333 = 2130771982;

        public static final int font_color_555 = 2130771983;

        public static final int font_color_777 = 2130771984;

        public static final int font_color_FF0000 = 2130771985;

        public static final int font_color_dialog_title_abnormal = 2130771986;

        public static final int font_color_dialog_title_normal = 2130771987;

        public static final int font_color_white = 2130771988;

        public static final int toast_background_solid = 2130771989;

        public static final int toast_background_stroke = 2130771990;

        public static final int window_background = 2130771991;
    }


    public static final class dimen {
        private dimen() {}

        public static final int dp_0_5 = 2130837504;

        public static final int dp_1 = 2130837505;

        public static final int dp_10 = 2130837506;

        public static final int dp_100 = 2130837507;

        public static final int dp_101 = 2130837508;

        public static final int dp_102 = 2130837509;

        public static final int dp_103 = 2130837510;

        public static final int dp_104 = 2130837511;

        public static final int dp_105 = 2130837512;

        public static final int dp_106 = 2130837513;

        public static final int dp_107 = 2130837514;

        public static final int dp_108 = 2130837515;

        public static final int dp_109 = 2130837516;

        public static final int dp_11 = 2130837517;

        public static final int dp_110 = 2130837518;

        public static final int dp_111 = 2130837519;

        public static final int dp_112 = 2130837520;

        public static final int dp_113 = 2130837521;

        public static final int dp_114 = 2130837522;

        public static final int dp_115 = 2130837523;

        public static final int dp_116 = 2130837524;

        public static final int dp_117 = 2130837525;

        public static final int dp_118 = 2130837526;

        public static final int dp_119 = 2130837527;

        public static final int dp_12 = 2130837528;

        public static final int dp_120 = 2130837529;

        public static final int dp_121 = 2130837530;

        public static final int dp_122 = 2130837531;

        public static final int dp_123 = 2130837532;

        public static final int dp_124 = 2130837533;

        public static final int dp_125 = 2130837534;

        public static final int dp_126 = 2130837535;

        public static final int dp_127 = 2130837536;

        public static final int dp_128 = 2130837537;

        public static final int dp_129 = 2130837538;

        public static final int dp_13 = 2130837539;

        public static final int dp_130 = 2130837540;

        public static final int dp_131 = 2130837541;

        public static final int dp_132 = 2130837542;

        public static final int dp_133 = 2130837543;

        public static final int dp_134 = 2130837544;

        public static final int dp_135 = 2130837545;

        public static final int dp_136 = 2130837546;

        public static final int dp_137 = 2130837547;

        public static final int dp_138 = 2130837548;

        public static final int dp_139 = 2130837549;

        public static final int dp_14 = 2130837550;

        public static final int dp_140 = 2130837551;

        public static final int dp_141 = 2130837552;

        public static final int dp_142 = 2130837553;

        public static final int dp_143 = 2130837554;

        public static final int dp_144 = 2130837555;

        public static final int dp_145 = 2130837556;

        public static final int dp_146 = 2130837557;

        public static final int dp_147 = 2130837558;

        public static final int dp_148 = 2130837559;

        public static final int dp_149 = 2130837560;

        public static final int dp_15 = 2130837561;

        public static final int dp_150 = 2130837562;

        public static final int dp_151 = 2130837563;

        public static final int dp_152 = 2130837564;

        public static final int dp_153 = 2130837565;

        public static final int dp_154 = 2130837566;

        public static final int dp_155 = 2130837567;

        public static final int dp_156 = 2130837568;

        public static final int dp_157 = 2130837569;

        public static final int dp_158 = 2130837570;

        public static final int dp_159 = 2130837571;

        public static final int dp_16 = 2130837572;

        public static final int dp_160 = 2130837573;

        public static final int dp_161 = 2130837574;

        public static final int dp_162 = 2130837575;

        public static final int dp_163 = 2130837576;

        public static final int dp_164 = 2130837577;

        public static final int dp_165 = 2130837578;

        public static final int dp_166 = 2130837579;

        public static final int dp_167 = 2130837580;

        public static final int dp_168 = 2130837581;

        public static final int dp_169 = 2130837582;

        public static final int dp_17 = 2130837583;

        public static final int dp_170 = 2130837584;

        public static final int dp_171 = 2130837585;

        public static final int dp_172 = 2130837586;

        public static final int dp_173 = 2130837587;

        public static final int dp_174 = 2130837588;

        public static final int dp_175 = 2130837589;

        public static final int dp_176 = 2130837590;

        public static final int dp_177 = 2130837591;

        public static final int dp_178 = 2130837592;

        public static final int dp_179 = 2130837593;

        public static final int dp_18 = 2130837594;

        public static final int dp_180 = 2130837595;

        public static final int dp_181 = 2130837596;

        public static final int dp_182 = 2130837597;

        public static final int dp_183 = 2130837598;

        public static final int dp_184 = 2130837599;

        public static final int dp_185 = 2130837600;

        public static final int dp_186 = 2130837601;

        public static final int dp_187 = 2130837602;

        public static final int dp_188 = 2130837603;

        public static final int dp_189 = 2130837604;

        public static final int dp_19 = 2130837605;

        public static final int dp_190 = 2130837606;

        public static final int dp_191 = 2130837607;

        public static final int dp_192 = 2130837608;

        public static final int dp_193 = 2130837609;

        public static final int dp_194 = 2130837610;

        public static final int dp_195 = 2130837611;

        public static final int dp_196 = 2130837612;

        public static final int dp_197 = 2130837613;

        public static final int dp_198 = 2130837614;

        public static final int dp_199 = 2130837615;

        public static final int dp_2 = 2130837616;

        public static final int dp_20 = 2130837617;

        public static final int dp_200 = 2130837618;

        public static final int dp_201 = 2130837619;

        public static final int dp_202 = 2130837620;

        public static final int dp_203 = 2130837621;

        public static final int dp_204 = 2130837622;

        public static final int dp_205 = 2130837623;

        public static final int dp_206 = 2130837624;

        public static final int dp_207 = 2130837625;

        public static final int dp_208 = 2130837626;

        public static final int dp_209 = 2130837627;

        public static final int dp_21 = 2130837628;

        public static final int dp_210 = 2130837629;

        public static final int dp_211 = 2130837630;

        public static final int dp_212 = 2130837631;

        public static final int dp_213 = 2130837632;

        public static final int dp_214 = 2130837633;

        public static final int dp_215 = 2130837634;

        public static final int dp_216 = 2130837635;

        public static final int dp_217 = 2130837636;

        public static final int dp_218 = 2130837637;

        public static final int dp_219 = 2130837638;

        public static final int dp_22 = 2130837639;

        public static final int dp_220 = 2130837640;

        public static final int dp_221 = 2130837641;

        public static final int dp_222 = 2130837642;

        public static final int dp_223 = 2130837643;

        public static final int dp_224 = 2130837644;

        public static final int dp_225 = 2130837645;

        public static final int dp_226 = 2130837646;

        public static final int dp_227 = 2130837647;

        public static final int dp_228 = 2130837648;

        public static final int dp_229 = 2130837649;

        public static final int dp_23 = 2130837650;

        public static final int dp_230 = 2130837651;

        public static final int dp_231 = 2130837652;

        public static final int dp_232 = 2130837653;

        public static final int dp_233 = 2130837654;

        public static final int dp_234 = 2130837655;

        public static final int dp_235 = 2130837656;

        public static final int dp_236 = 2130837657;

        public static final int dp_237 = 2130837658;

        public static final int dp_238 = 2130837659;

        public static final int dp_239 = 2130837660;

        public static final int dp_24 = 2130837661;

        public static final int dp_240 = 2130837662;

        public static final int dp_241 = 2130837663;

        public static final int dp_242 = 2130837664;

        public static final int dp_243 = 2130837665;

        public static final int dp_244 = 2130837666;

        public static final int dp_245 = 2130837667;

        public static final int dp_246 = 2130837668;

        public static final int dp_247 = 2130837669;

        public static final int dp_248 = 2130837670;

        public static final int dp_249 = 2130837671;

        public static final int dp_25 = 2130837672;

        public static final int dp_250 = 2130837673;

        public static final int dp_251 = 2130837674;

        public static final int dp_252 = 2130837675;

        public static final int dp_253 = 2130837676;

        public static final int dp_254 = 2130837677;

        public static final int dp_255 = 2130837678;

        public static final int dp_256 = 2130837679;

        public static final int dp_257 = 2130837680;

        public static final int dp_258 = 2130837681;

        public static final int dp_259 = 2130837682;

        public static final int dp_26 = 2130837683;

        public static final int dp_260 = 2130837684;

        public static final int dp_261 = 2130837685;

        public static final int dp_262 = 2130837686;

        public static final int dp_263 = 2130837687;

        public static final int dp_264 = 2130837688;

        public static final int dp_265 = 2130837689;

        public static final int dp_266 = 2130837690;

        public static final int dp_267 = 2130837691;

        public static final int dp_268 = 2130837692;

        public static final int dp_269 = 2130837693;

        public static final int dp_27 = 2130837694;

        public static final int dp_270 = 2130837695;

        public static final int dp_271 = 2130837696;

        public static final int dp_272 = 2130837697;

        public static final int dp_273 = 2130837698;

        public static final int dp_274 = 2130837699;

        public static final int dp_275 = 2130837700;

        public static final int dp_276 = 2130837701;

        public static final int dp_277 = 2130837702;

        public static final int dp_278 = 2130837703;

        public static final int dp_279 = 2130837704;

        public static final int dp_28 = 2130837705;

        public static final int dp_280 = 2130837706;

        public static final int dp_281 = 2130837707;

        public static final int dp_282 = 2130837708;

        public static final int dp_283 = 2130837709;

        public static final int dp_284 = 2130837710;

        public static final int dp_285 = 2130837711;

        public static final int dp_286 = 2130837712;

        public static final int dp_287 = 2130837713;

        public static final int dp_288 = 2130837714;

        public static final int dp_289 = 2130837715;

        public static final int dp_29 = 2130837716;

        public static final int dp_290 = 2130837717;

        public static final int dp_291 = 2130837718;

        public static final int dp_292 = 2130837719;

        public static final int dp_293 = 2130837720;

        public static final int dp_294 = 2130837721;

        public static final int dp_295 = 2130837722;

        public static final int dp_296 = 2130837723;

        public static final int dp_297 = 2130837724;

        public static final int dp_298 = 2130837725;

        public static final int dp_299 = 2130837726;

        public static final int dp_3 = 2130837727;

        public static final int dp_30 = 2130837728;

        public static final int dp_300 = 2130837729;

        public static final int dp_301 = 2130837730;

        public static final int dp_302 = 2130837731;

        public static final int dp_303 = 2130837732;

        public static final int dp_304 = 2130837733;

        public static final int dp_305 = 2130837734;

        public static final int dp_306 = 2130837735;

        public static final int dp_307 = 2130837736;

        public static final int dp_308 = 2130837737;

        public static final int dp_309 = 2130837738;

        public static final int dp_31 = 2130837739;

        public static final int dp_310 = 2130837740;

        public static final int dp_311 = 2130837741;

        public static final int dp_312 = 2130837742;

        public static final int dp_313 = 2130837743;

        public static final int dp_314 = 2130837744;

        public static final int dp_315 = 2130837745;

        public static final int dp_316 = 2130837746;

        public static final int dp_317 = 2130837747;

        public static final int dp_318 = 2130837748;

        public static final int dp_319 = 2130837749;

        public static final int dp_32 = 2130837750;

        public static final int dp_320 = 2130837751;

        public static final int dp_321 = 2130837752;

        public static final int dp_322 = 2130837753;

        public static final int dp_323 = 2130837754;

        public static final int dp_324 = 2130837755;

        public static final int dp_325 = 2130837756;

        public static final int dp_326 = 2130837757;

        public static final int dp_327 = 2130837758;

        public static final int dp_328 = 2130837759;

        public static final int dp_329 = 2130837760;

        public static final int dp_33 = 2130837761;

        public static final int dp_330 = 2130837762;

        public static final int dp_331 = 2130837763;

        public static final int dp_332 = 2130837764;

        public static final int dp_333 = 2130837765;

        public static final int dp_334 = 2130837766;

        public static final int dp_335 = 2130837767;

        public static final int dp_336 = 2130837768;

        public static final int dp_337 = 2130837769;

        public static final int dp_338 = 2130837770;

        public static final int dp_339 = 2130837771;

        public static final int dp_34 = 2130837772;

        public static final int dp_340 = 2130837773;

        public static final int dp_341 = 2130837774;

        public static final int dp_342 = 2130837775;

        public static final int dp_343 = 2130837776;

        public static final int dp_344 = 2130837777;

        public static final int dp_345 = 2130837778;

        public static final int dp_346 = 2130837779;

        public static final int dp_347 = 2130837780;

        public static final int dp_348 = 2130837781;

        public static final int dp_349 = 2130837782;

        public static final int dp_35 = 2130837783;

        public static final int dp_350 = 2130837784;

        public static final int dp_351 = 2130837785;

        public static final int dp_352 = 2130837786;

        public static final int dp_353 = 2130837787;

        public static final int dp_354 = 2130837788;

        public static final int dp_355 = 2130837789;

        public static final int dp_356 = 2130837790;

        public static final int dp_357 = 2130837791;

        public static final int dp_358 = 2130837792;

        public static final int dp_359 = 2130837793;

        public static final int dp_36 = 2130837794;

        public static final int dp_360 = 2130837795;

        public static final int dp_361 = 2130837796;

        public static final int dp_362 = 2130837797;

        public static final int dp_363 = 2130837798;

        public static final int dp_364 = 2130837799;

        public static final int dp_365 = 2130837800;

        public static final int dp_366 = 2130837801;

        public static final int dp_367 = 2130837802;

        public static final int dp_368 = 2130837803;

        public static final int dp_369 = 2130837804;

        public static final int dp_37 = 2130837805;

        public static final int dp_370 = 2130837806;

        public static final int dp_371 = 2130837807;

        public static final int dp_372 = 2130837808;

        public static final int dp_373 = 2130837809;

        public static final int dp_374 = 2130837810;

        public static final int dp_375 = 2130837811;

        public static final int dp_376 = 2130837812;

        public static final int dp_377 = 2130837813;

        public static final int dp_378 = 2130837814;

        public static final int dp_379 = 2130837815;

        public static final int dp_38 = 2130837816;

        public static final int dp_380 = 2130837817;

        public static final int dp_381 = 2130837818;

        public static final int dp_382 = 2130837819;

        public static final int dp_383 = 2130837820;

        public static final int dp_384 = 2130837821;

        public static final int dp_385 = 2130837822;

        public static final int dp_386 = 2130837823;

        public static final int dp_387 = 2130837824;

        public static final int dp_388 = 2130837825;

        public static final int dp_389 = 2130837826;

        public static final int dp_39 = 2130837827;

        public static final int dp_390 = 2130837828;

        public static final int dp_391 = 2130837829;

        public static final int dp_392 = 2130837830;

        public static final int dp_393 = 2130837831;

        public static final int dp_394 = 2130837832;

        public static final int dp_395 = 2130837833;

        public static final int dp_396 = 2130837834;

        public static final int dp_397 = 2130837835;

        public static final int dp_398 = 2130837836;

        public static final int dp_399 = 2130837837;

        public static final int dp_4 = 2130837838;

        public static final int dp_40 = 2130837839;

        public static final int dp_400 = 2130837840;

        public static final int dp_401 = 2130837841;

        public static final int dp_402 = 2130837842;

        public static final int dp_403 = 2130837843;

        public static final int dp_404 = 2130837844;

        public static final int dp_405 = 2130837845;

        public static final int dp_406 = 2130837846;

        public static final int dp_407 = 2130837847;

        public static final int dp_408 = 2130837848;

        public static final int dp_409 = 2130837849;

        public static final int dp_41 = 2130837850;

        public static final int dp_410 = 2130837851;

        public static final int dp_411 = 2130837852;

        public static final int dp_412 = 2130837853;

        public static final int dp_413 = 2130837854;

        public static final int dp_414 = 2130837855;

        public static final int dp_415 = 2130837856;

        public static final int dp_416 = 2130837857;

        public static final int dp_417 = 2130837858;

        public static final int dp_418 = 2130837859;

        public static final int dp_419 = 2130837860;

        public static final int dp_42 = 2130837861;

        public static final int dp_420 = 2130837862;

        public static final int dp_421 = 2130837863;

        public static final int dp_422 = 2130837864;

        public static final int dp_423 = 2130837865;

        public static final int dp_424 = 2130837866;

        public static final int dp_425 = 2130837867;

        public static final int dp_426 = 2130837868;

        public static final int dp_427 = 2130837869;

        public static final int dp_428 = 2130837870;

        public static final int dp_429 = 2130837871;

        public static final int dp_43 = 2130837872;

        public static final int dp_430 = 2130837873;

        public static final int dp_431 = 2130837874;

        public static final int dp_432 = 2130837875;

        public static final int dp_433 = 2130837876;

        public static final int dp_434 = 2130837877;

        public static final int dp_435 = 2130837878;

        public static final int dp_436 = 2130837879;

        public static final int dp_437 = 2130837880;

        public static final int dp_438 = 2130837881;

        public static final int dp_439 = 2130837882;

        public static final int dp_44 = 2130837883;

        public static final int dp_440 = 2130837884;

        public static final int dp_441 = 2130837885;

        public static final int dp_442 = 2130837886;

        public static final int dp_443 = 2130837887;

        public static final int dp_444 = 2130837888;

        public static final int dp_445 = 2130837889;

        public static final int dp_446 = 2130837890;

        public static final int dp_447 = 2130837891;

        public static final int dp_448 = 2130837892;

        public static final int dp_449 = 2130837893;

        public static final int dp_45 = 2130837894;

        public static final int dp_450 = 2130837895;

        public static final int dp_451 = 2130837896;

        public static final int dp_452 = 2130837897;

        public static final int dp_453 = 2130837898;

        public static final int dp_454 = 2130837899;

        public static final int dp_455 = 2130837900;

        public static final int dp_456 = 2130837901;

        public static final int dp_457 = 2130837902;

        public static final int dp_458 = 2130837903;

        public static final int dp_459 = 2130837904;

        public static final int dp_46 = 2130837905;

        public static final int dp_460 = 2130837906;

        public static final int dp_461 = 2130837907;

        public static final int dp_462 = 2130837908;

        public static final int dp_463 = 2130837909;

        public static final int dp_464 = 2130837910;

        public static final int dp_465 = 2130837911;

        public static final int dp_466 = 2130837912;

        public static final int dp_467 = 2130837913;

        public static final int dp_468 = 2130837914;

        public static final int dp_469 = 2130837915;

        public static final int dp_47 = 2130837916;

        public static final int dp_470 = 2130837917;

        public static final int dp_471 = 2130837918;

        public static final int dp_472 = 2130837919;

        public static final int dp_473 = 2130837920;

        public static final int dp_474 = 2130837921;

        public static final int dp_475 = 2130837922;

        public static final int dp_476 = 2130837923;

        public static final int dp_477 = 2130837924;

        public static final int dp_478 = 2130837925;

        public static final int dp_479 = 2130837926;

        public static final int dp_48 = 2130837927;

        public static final int dp_480 = 2130837928;

        public static final int dp_481 = 2130837929;

        public static final int dp_482 = 2130837930;

        public static final int dp_483 = 2130837931;

        public static final int dp_484 = 2130837932;

        public static final int dp_485 = 2130837933;

        public static final int dp_486 = 2130837934;

        public static final int dp_487 = 2130837935;

        public static final int dp_488 = 2130837936;

        public static final int dp_489 = 2130837937;

        public static final int dp_49 = 2130837938;

        public static final int dp_490 = 2130837939;

        public static final int dp_491 = 2130837940;

        public static final int dp_492 = 2130837941;

        public static final int dp_493 = 2130837942;

        public static final int dp_494 = 2130837943;

        public static final int dp_495 = 2130837944;

        public static final int dp_496 = 2130837945;

        public static final int dp_497 = 2130837946;

        public static final int dp_498 = 2130837947;

        public static final int dp_499 = 2130837948;

        public static final int dp_5 = 2130837949;

        public static final int dp_50 = 2130837950;

        public static final int dp_51 = 2130837951;

        public static final int dp_52 = 2130837952;

        public static final int dp_53 = 2130837953;

        public static final int dp_54 = 2130837954;

        public static final int dp_55 = 2130837955;

        public static final int dp_56 = 2130837956;

        public static final int dp_57 = 2130837957;

        public static final int dp_58 = 2130837958;

        public static final int dp_59 = 2130837959;

        public static final int dp_6 = 2130837960;

        public static final int dp_60 = 2130837961;

        public static final int dp_61 = 2130837962;

        public static final int dp_62 = 2130837963;

        public static final int dp_63 = 2130837964;

        public static final int dp_64 = 2130837965;

        public static final int dp_65 = 2130837966;

        public static final int dp_66 = 2130837967;

        public static final int dp_67 = 2130837968;

        public static final int dp_68 = 2130837969;

        public static final int dp_69 = 2130837970;

        public static final int dp_7 = 2130837971;

        public static final int dp_70 = 2130837972;

        public static final int dp_71 = 2130837973;

        public static final int dp_72 = 2130837974;

        public static final int dp_73 = 2130837975;

        public static final int dp_74 = 2130837976;

        public static final int dp_75 = 2130837977;

        public static final int dp_76 = 2130837978;

        public static final int dp_77 = 2130837979;

        public static final int dp_78 = 2130837980;

        public static final int dp_79 = 2130837981;

        public static final int dp_8 = 2130837982;

        public static final int dp_80 = 2130837983;

        public static final int dp_81 = 2130837984;

        public static final int dp_82 = 2130837985;

        public static final int dp_83 = 2130837986;

        public static final int dp_84 = 2130837987;

        public static final int dp_85 = 2130837988;

        public static final int dp_86 = 2130837989;

        public static final int dp_87 = 2130837990;

        public static final int dp_88 = 2130837991;

        public static final int dp_89 = 2130837992;

        public static final int dp_9 = 2130837993;

        public static final int dp_90 = 2130837994;

        public static final int dp_91 = 2130837995;

        public static final int dp_92 = 2130837996;

        public static final int dp_93 = 2130837997;

        public static final int dp_94 = 2130837998;

        public static final int dp_95 = 2130837999;

        public static final int dp_96 = 2130838000;

        public static final int dp_97 = 2130838001;

        public static final int dp_98 = 2130838002;

        public static final int dp_99 = 2130838003;
    }

    public static final class drawable {
        private drawable() {}

        public static final int main_sel_btn_bg = 2130903040;

        public static final int shape_317827 = 2130903041;

        public static final int shape_dialog_gray_confirm = 2130903042;

        public static final int shape_dialog_gray_confirm_select = 2130903043;

        public static final int shape_dialog_green_confirm = 2130903044;

        public static final int shape_dialog_green_confirm_select = 2130903045;

        public static final int shape_dialog_warning_confirm = 2130903046;

        public static final int shape_dialog_warning_confirm_select = 2130903047;

        public static final int shape_dialog_warning_title_abnormal = 2130903048;

        public static final int shape_dialog_warning_title_normal = 2130903049;

        public static final int shape_disable = 2130903050;

        public static final int shape_gray = 2130903051;

        public static final int shape_white = 2130903052;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2130968576;
    }
}
