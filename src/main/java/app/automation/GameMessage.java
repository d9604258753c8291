/*
 * Catalogues the game's player-facing messages as enum constants, each pairing a numeric code with
 * an English text. Short heading comments group the constants by feature. Related messages usually
 * share a base code with digits appended: 2007 is missing gold in the depot group, and 20071 and
 * 20072 are its follow-ups. Callers can name a constant directly or turn a stored number back into
 * one through fromCode, which scans the constants in declaration order. Some texts are sentence
 * fragments that need a name or word joined on at run time.
 */
package app.automation;

/**
 * Declaration order matters only to values() and so to fromCode. The codes are not sorted: 20318
 * and 20319 are listed before 20314, and 2031 is followed by 20311 and then 3001.
 */
public enum GameMessage {
    // common
    INVALID_NAME(1011, "Please enter a valid name."),
    //change name
    CHANGE_NAME_ALLOWED(101, "You can now change your name."),
    /**
     * 101112 extends the 101 of the line above by three digits, and the common 1011 also starts
     * with 101. fromCode compares whole ints, so these shared prefixes never match each other.
     */
    CHANGE_NAME_ALREADY_HAVE(101112, "You already have a change name."),
    //Create runes, conjure, spell, equip
    NOT_ENOUGH_MANA(1001, "You don't have enough mana."),
    /**
     * The mana group runs 1001 to 1005. The trade-channel line below takes 10011, formed by
     * appending a 1 to 1001, even though its subject is unrelated to mana.
     */
    NOT_ENOUGH_ARROWS(1002, "You don't have enough arrows."),
    NOT_ENOUGH_SPIRIT_POINTS(1003, "You don't have enough spirit points."), 
    NOT_RIGHT_CLASS_TO_CREATE_RUNE(1004, "Your class can't create this type of rune."),
    /**
     * The 15 minutes is literal text. Nothing in this enum ties it to the timer that enforces it,
     * so changing that duration means editing this string as well.
     */
    YOU_HAVE_15_MINUTES_TO_CREATE(1005, "Your can create objects for 15 minutes."),
    YOU_MUST_WAIT_TWO_MINUTES_TO_TRADE(10011, "You must wait 2 minutes to send another message to trade channel."),
    // action
    SPELL_CANT_CAST_THERE(2001, "You can't cast the spell there."),
    /**
     * Codes 2001 to 2005 are the base action codes. The heal and find groups below extend 2004 and
     * 2005 by one or two digits.
     */
    EXHAUSTED(2002, "You are exhausted."),
    TOO_FAR_AWAY(2003, "Too far away."),
    TARGET_REQUIRED(2004, "You need to cast this spell on a target."),
    TARGET_LOST(2005, "Target lost."),
    //heal spells & rune
    HEAL_TARGET_REQUIRED(200411, "You have no target set. Use /heal playername to set the heal target."),
    /**
     * The four heal prompts differ only in the slash command they name: /heal, /heal2, /heal3 and
     * /sheal. They use 200411 to 200414, which is 2004 with two digits appended, while 20042 to
     * 20046 append one digit.
     */
    HEAL_TARGET2_REQUIRED(200412, "You have no target set. Use /heal2 playername to set the heal target."),
    HEAL_TARGET3_REQUIRED(200413, "You have no target set. Use /heal3 playername to set the heal target."),
    STRONG_HEAL_TARGET_REQUIRED(200414, "You have no target set. Use /sheal playername to set the heal target."),
    HEAL_TARGET_NOT_ONLINE(20042, "Your target is not online."),
    /**
     * This text is word for word the same as FIND_TARGET_ADD_FAILED_NOT_ONLINE. Only the codes,
     * 20043 and 20053, tell the two apart.
     */
    HEAL_TARGET_ADD_FAILED_NOT_ONLINE(20043, "Failed to change target, player is not online."),
    HEAL_TARGET_ADD_FAILED_YOURSELF(20044, "Failed to change target, you can't target yourself."),
    MANA_BLOCK_REMOVE_HOLDING(20045, "Click and hold to remove the Mana Block status."),
    MANA_BLOCK_CANT_REMOVE_YET(20046, "You can't remove the Mana Block status yet."),
    //find target
    FIND_TARGET_REQUIRED(200511, "You have no target set. Use /find playername to set the target."),
    /**
     * The text names Open PVP Servers as the only place the find spell works. The enum itself
     * holds no server-type check.
     */
    FIND_TARGET_DISABLED_IN_THIS_SERVER_TYPE(200512, "This spell is only enabled in Open PVP Servers."),
    /**
     * This shares its text with the heal-target failure, so a lookup by text cannot recover the
     * constant. Lookups must go by code.
     */
    FIND_TARGET_ADD_FAILED_NOT_ONLINE(20053, "Failed to change target, player is not online."),
    FIND_TARGET_ADD_FAILED_YOURSELF(20054, "Failed to change target, you can't target yourself."),
    // attack
    YOU_CANT_AFFORD_SKULL(200610, "You don't have enough gold to fight players."),
    /**
     * This constant is listed second in the attack group but numbered 200619, after 200618 at the
     * group's end. fromCode does not depend on numeric order.
     */
    YOU_CANT_ATTACK_THIS_PLAYER(200619, "You can't fight this player."),
    YOU_CANT_ATTACK_PARTY_MEMBERS(200611, "You can't attack members of your party."),
    YOU_CANT_ATTACK_WHILE_STACKED(200612, "You can't attack while stacked."),
    YOU_CANT_ATTACK_PLAYERS(200613, "You can't attack players."),
    YOU_CANT_ATTACK_UNMARKED_PLAYERS(200614, "You can't attack unmarked players."),
    YOU_CANT_ATTACK_PLAYERS_IN_PROTECTION_ZONE(200615, "You can't attack players in protection zone."),
    YOU_CANT_ATTACK_IN_PROTECTION_ZONE(200616, "You can't attack in protection zone."),
    YOU_CANT_ATTACK_GUILD_MEMBERS(200617, "You can't attack guild members."),
    /**
     * This closes the attack group with 200618. It is the one entry here that requires being in a
     * protection zone rather than forbidding it.
     */
    YOU_MUST_BE_IN_PROTECTION_ZONE(200618, "You must be in a protection zone to use this."),
    //depot
    YOU_CANT_AFFORD(2007, "You don't have enough gold."),
    /**
     * The depot follow-ups 20071 and 20072 extend YOU_CANT_AFFORD's 2007, matching the one-digit
     * sub-code pattern used across most groups.
     */
    INVALID_NUMBER(20071, "Please enter a valid number."),
    PLEASE_TRY_AGAIN(20072, "Please try again."),
    //store inbox
    YOU_CANT_AFFORD_COINS(2008, "You don't have enough gems."),
    YOU_DONT_HAVE_ENOUGH_SPACE(2009, "You don't have enough space."),
    /**
     * Codes 20091 to 20095 hang off 2009. They cover passes, city travel and the flying carpet,
     * not only space.
     */
    YOU_STILL_HAVE_PASSES(20091, "You still have passes left. Use all your passes before buying more."),
    YOU_DONT_HAVE_EHOUGH_PASSES(20092, "You don't have enough passes."),
    YOU_ARE_ALREADY_IN_THIS_CITY(20093, "You are already in this city."),
    /**
     * Level 30 is written into the text. A change to the real carpet level requirement must be
     * mirrored here by hand.
     */
    YOU_DONT_HAVE_LEVEL_REQUIRED_TO_FLY(20094, "You need at least level 30 to use carpet."),
    YOU_CANT_FLY_RIGHT_NOW(20095, "You can't use the flying carpet right now."),
    // npc
    YOU_DONT_HAVE_THIS_ITEM_TO_SELL(2010, "You don't have this item to sell."),
    YOU_DONT_HAVE_THIS_ITEM(20101, "You don't have this item."),
    YOU_DONT_HAVE_LEVEL_REQUIRED(20102, "You don't have the level required."),
    /**
     * 201021 and 201022 extend 20102 by one more digit, which nests them under the level-required
     * message above.
     */
    YOU_DONT_HAVE_QUEST_REQUIRED_WIDOWER(201021, "You are not worth yet to trade with my Father."),
    YOU_DONT_HAVE_LEVEL_REQUIRED_OR_VOCATION(201022, "You don't have the level required or vocation."),
    YOU_DONT_HAVE_REQUIRED_ITEM(20103, "You don't have the item required."),
    I_DONT_KNOW_HOW_TO_TRAVEL_THERE(20104, "I don't know how to travel there. I could if you give me the instructions..."),
    ITEM_NOT_ENCHANTABLE(20105, "You can't enchant this item."),
    ITEM_ENCHANTED(20106, "You have successfully enchanted this item."),
    //weapons
    THIS_SPELL_CAN_ONLY_BE_USED_BY(2011, "This spell can only be used by "),
    /**
     * Like the spell variant above, this text ends with a space after "by" and names no class. It
     * is incomplete until a class or vocation is appended.
     */
    THIS_ITEM_CAN_ONLY_BE_USED_BY(20111, "This item can only be used by "),
    // chargings
    YOU_ARE_NOT_THE_OWNER(2012, "You are not the owner."),
    YOU_MUST_WAIT_BEFORE_ENABLING_AGAIN(20121, "You must wait before enabling charging again."),
    /**
     * The charging codes are listed as 20121, 20124, 20125, 20122, 20123 and 20126. Position in
     * the list carries no meaning, and only the number identifies a message.
     */
    YOU_MUST_WAIT_BEFORE_ENABLING_THIS_CHARGING_AGAIN(20124, "You must wait before enabling this charging type again."),
    YOU_REACHED_MAX_SIMULTANEOUS_ACTIVE_SLOTS_CHARGING(20125, "You have reached the maximum simultaneous active  charging slots limit."),
    YOU_CANT_HAVE_MULTIPLE_CHARGING_OF_SAME_TIME(20122, "You can't have multiple charging of the same Charging Type."),
    YOU_REACHED_MAX_SIMULTANEOUS_CHARGING(20123, "You have reached the maximum simultaneous charging limit."),
    YOU_DONT_HAVE_THIS_CHARGING(20126, "You don't have this charging."),
    // store
    ITEM_NOT_AVAILABLE(2013, "This item is not available anymore."),
    ITEM_NOT_SELLABLE(20131, "This item is not salable."),
    YOU_DONT_HAVE_SPACE_STORE(2014, "You can't add more items."),
    /**
     * The 20-item inbox cap and the 5000-item amount below are plain text. They are not read from
     * any limit constant.
     */
    YOU_EXCEEDED_ITEM_LIMIT(2015, "You can't have more than 20 items in your Store Inbox."),
    YOU_EXCEEDED_ITEM_AMOUNT_LIMIT(2016, "You already have 5000 or more of this item."),
    /**
     * The two-day threshold appears in this text and in the Hunting Assistant voucher text below.
     * Both strings need editing if that rule changes.
     */
    YOU_CANT_BUY_SUPPORTER_VOUCHER_YET(2017, "You are already a supporter, you can buy this item when you have less than two days of supporter left."),
    YOU_CANT_BUY_HUNTING_ASSISTANT_VOUCHER_YET(20171, "You already have Hunting Assistant Time, you can buy this item when you have less than two days of Hunting Assistant Time left."),
    YOU_DONT_HAVE_HUNTING_ASSISTANT_TIME(20172, "Hunting Assistant will not be enabled because you don't have Hunting Assistant Time left."),
    STORE_FAILED_TO_PROCESS(2018, "Failed to process request, please try again."),
    SUPPORTER_ONLY_FEATURE(2019, "This feature is only for supporters."),
    SUPPORTER_ONLY_SPELL(20191, "This spell is only for supporters."),
    /**
     * The 10-minute remainder is stated only in the text.
     */
    YOU_STILL_HAVE_EXP_BOOST(2020, "You still have Exp Boost left. You must have less than 10 minutes of Exp Boost to be able to purchase."),
    YOU_CANT_BUY_EXP_BOOST_TODAY(2021, "You can't purchase this item today."),
    EXP_BONUS_YOU_MUST_WAIT_TO_ACTIVATE(20211, "You must wait before activating it again."),
    EXP_BONUS_PAUSED(20212, "Exp Bonus/Boost paused."),
    EXP_BONUS_RESUMED(20213, "Exp Bonus/Boost resumed."),
    /**
     * Outfit and mount codes run from 2022 into 20220 to 20228. Outfit and mount constants are
     * interleaved, as 20224 for OUTFIT_DONT_HAVE after 20220.
     */
    OUTFIT_NOT_BUYABLE(2022, "You don't have the selected outfit or its addons yet, and you can't purchase it."),
    OUTFIT_ALREADY_HAVE(20220, "You already have this Outfit."),
    OUTFIT_DONT_HAVE(20224, "You don't have this Outfit yet."),
    MOUNT_NOT_BUYABLE(20221, "You don't have the selected Mount yet, and you can't purchase it."),
    MOUNT_ALREADY_HAVE(20222, "You already have this Mount."),
    MOUNT_DONT_HAVE(20223, "You don't have this Mount yet."),
    /**
     * The three free-trial refusals share the "Failed to redeem:" prefix and differ only in the
     * reason that follows.
     */
    FREE_TRIAL_ALREADY_REDEEMED(20225, "Failed to redeem: You already redeemed your Free Trial before."),
    FREE_TRIAL_CANT_REDEEM_BECAUSE_HAVE_SUPPORTER_STATUS(20227, "Failed to redeem: You have Supporter Status already."),
    FREE_TRIAL_CANT_REDEEM_BECAUSE_HAVE_HUNTING_ASSISTANT(20228, "Failed to redeem: You have Hunting Assistant already."),
    // trade
    TRADE_ITEM_LIMIT_EXCEEDED(2023, "You can't trade this amount of items."),
    /**
     * The trade group takes consecutive codes 2023 to 2031 in listing order. It is one of the few
     * groups that does.
     */
    TRADE_ITEM_LIMIT_EXCEEDED_SCREEN(2024, "You can't add more items to this trade."),
    TRADE_ITEM_ADDED(2025, "Item Added."),
    TRADE_CANCELLED(2026, "Trade cancelled."),
    TRADE_NOTHING_TO_TRADE(2027, "You must place gold or items to trade."),
    TRADE_PLAYER_NOT_TRADING_WITH_YOU_YET(2028, "This player is not trading with you yet."),
    TRADE_YOU_DONT_HAVE_ENOUGH_SPACE_IN_BACKPACK(2029, "You don't have enough free space in your backpack."),
    TRADE_SUCCESSFUL(2030, "Trade completed."),
    TRADE_INVALID_TAX(2031, "Invalid trade tax."),
    // events
    EVENT_EXP_AND_SKILLS_ACTIVE(20311, "Event EXP and SKILL Bonus is active."),
    EVENT_EXP_ACTIVE(20312, "Event EXP Bonus is active."),
    EVENT_SKILLS_ACTIVE(20313, "Event SKILL Bonus is active."),
    /**
     * Event codes span 20311 to 20321 with no repeats among them, but they are not listed in
     * numeric order.
     */
    EVENT_TASK_KILL_ACTIVE(20318, "Event Double Task Kill is active."),
    /**
     * The 10% bonus is fixed in the text.
     */
    EVENT_GEM_REWARD_ACTIVE(20319, "Event 10% Gem Bonus Rewards is active."),
    EVENT_DOUBLE_LOOT_ACTIVE(20314, "Event Double Loot is active."),
    EVENT_DOUBLE_TOKEN_ACTIVE(20320, "Event Double Token Drop is active."),
    EVENT_CHRISTMAS_ACTIVE(20315, "Event Christmas is active."),
    EVENT_JUNE_FESTIVAL_ACTIVE(20316, "Event June Festival is active."),
    EVENT_BOOSTED_CREATURE_ACTIVE(20317, "Event Boosted Creature is active."),
    EVENT_HALLOWEEN_ACTIVE(20321, "Event Halloween is active."),
    // party
    PLAYER_ALREADY_IN_A_PARTY(3001, " is already member of a party."),
    /**
     * Most party texts have no subject and begin with a space, as " invited you to his party.", so
     * a player name must be put in front. Shown alone, they start mid-sentence.
     */
    PLAYER_INVITED_YOU_TO_PARTY(3002, " invited you to his party."),
    PLAYER_HAS_BEEN_INVITED_TO_YOUR_PARTY(3003, " has been invited to the party."),
    PLAYER_REJECTED_YOUR_PARTY(3004, " rejected your party invitation."),
    PLAYER_JOINED_YOUR_PARTY(3005, " joined the party."),
    PLAYER_LEFT_YOUR_PARTY(3006, " left the party."),
    /**
     * Unlike the other party entries, this is a complete sentence and needs nothing joined on. Its
     * 30061 extends 3006.
     */
    PARTY_SESSION_CLEARED(30061, "Party Session cleared!"),
    // blessings
    YOU_ALREADY_HAVE_BLESSING(30071, "You already have active blessing."),
    NOT_BLESSED(30072, "Warning: You are not blessed. Your loot can be dropped if you die."),
    /**
     * The blessing messages use 30071 to 30074, sub-codes of a 3007 base that no constant in this
     * enum uses.
     */
    LOST_BLESSING(30073, "Your death has been protected, and You no longer have a blessing."),
    DIED_WITHOUT_BLESSING(30074, "Your death has not been protected by a blessing, and all your loot has been dropped."),
    // others
    SELLABLE_GEMS_WARNING(30075, "Only sellable gems can be traded/sold, and they are not sellable after the transaction."),
    // training
    YOU_CANT_TRAIN_LONGER(4001, "You can't have more than 12 hours."),
    /**
     * Three different hour caps appear as text: 12 hours for 4001, 24 hours for 40011 and 6 hours
     * for 4010. Each must match the training mode it is shown for.
     */
    YOU_CANT_REGULAR_ONLINE_TRAIN_LONGER(40011, "You can't have more than 24 hours."),
    YOU_DONT_HAVE_TRAINING_TIME(4002, "You don't have any training time."),
    YOU_DONT_HAVE_LEVEL_FOR_TRAINING(4003, "You need level 30 for offline training."),
    YOU_DONT_HAVE_LEVEL_FOR_ONLINE_TRAINING(40031, "You need level 20 for online training."),
    YOU_DONT_HAVE_LEVEL_FOR_REGULAR_ONLINE_TRAINING(40032, "You need level 20 for regular online training."),
    YOU_FINISHED_YOUR_TRAINING(4004, "You finished your training."),
    TRAINING_YOU_MUST_WAIT(4005, "You must wait a few seconds before start training again."),
    /**
     * The four online-training warnings differ only in skill and vocation. They run 4006 to 4009
     * in the same order as the skills.
     */
    TRAINING_ONLINE_WARNING_MELEE(4006, "Warning: Knights advances Melee faster than other vocations."),
    TRAINING_ONLINE_WARNING_MAGIC(4007, "Warning: Mages and Healers advances Magic faster than other vocations."),
    TRAINING_ONLINE_WARNING_DEFENSE(4008, "Warning: Knights advances Defense faster than other vocations."),
    TRAINING_ONLINE_WARNING_DISTANCE(4009, "Warning: Paladins advances Distance faster than other vocations."),
    TRAINING_ONLINE_YOU_CANT_TRAIN_LONGER(4010, "You can't have more than 6 hours."),
    // challenges
    THIS_CHEST_IS_EMPTY(5000, "This is empty."),
    /**
     * Challenge codes run 5000 to 5010 and then branch into five-digit sub-codes. 50011 to 50013
     * extend 5001, and 50101 to 50115 extend 5010 and 5011.
     */
    YOU_FOUND_A_REWARD_BUT_CANT_TAKE_IT(5001, "You found a reward but you have no room for it."),
    YOU_ALREADY_FACED_THAT_CHALLENGE(5002, "You already faced that challenge."),
    YOU_ALREADY_DELIVERED_PRESENTS(5003, "You already delivered presents this year."),
    YOU_DONT_HAVE_ENOUGH_STOLEN_PRESENTS(5004, "You don't have enough Stolen Presents."),
    YOU_ALREADY_HAVE_THIS(5005,"You already received this reward."),
    YOU_MUST_HAVE_OUTFIT_FIRST_TO_ACQUIRE_ADDONS(5006,"First you need the Outfit to acquire addons."),
    YOU_DONT_HAVE_ENOUGH_TASK_POINTS(5007, "You don't have enough Task Points."),
    YOU_CANT_DIG_YET(5008, "You don't feel like gardening yet."),
    THIS_IS_NOT_GROWN_YET(5009, "This is not grown yet, try again later."),
    YOU_DONT_HAVE_ENOUGH_CANDY_APPLES(5010, "You don't have enough Candy Apples."),
    DAILY_BOSS_DIDNT_KILL_IN_INTERVAL(50101, "You didn't kill this Boss recently, therefore you can't use the fast teleport."),
    YOU_DONT_HAVE_ANYTHING_TO_DELIVER(50111, "You don't have anything interesting to deliver."),
    DONT_HAVE_ALL_ITEMS_TO_DELIVER(50113, "That's good, but not good enough."),
    YOU_CANT_DELIVER_YET(50114, "That's good, but you are not worthy yet."),
    FAILED_TO_DELIVER(50115, "Failed to deliver."),
    /**
     * ALREADY_DELIVERED is 50112 but listed after 50115.
     */
    ALREADY_DELIVERED(50112, "You already delivered something to me."),
    /**
     * The text demands exactly four players. YOU_NEED_FIVE_MEMBER in the quest group does the same
     * for five, under code 50033.
     */
    YOU_NEED_FOUR_MEMBER(50011, "You need four and only four players in your team."),
    ONLY_THE_LEADER_CAN_ACTIVATE(50012, "Only the leader can activate the quest."),
    YOU_CANT_ENTER_RIGHT_NOW(50013, "You can't enter the quest right now."),
    // logout
    YOU_CANT_LOGOUT_NOW(6001, "You can't logout now."),
    /**
     * The logout codes 6001 to 6004 sit numerically below the market codes 6101 to 6111.
     */
    YOU_CANT_WHILE_LOGOUT_BLOCKED(6002, "This action is not allowed while logout blocked."),
    YOU_CANT_WHILE_IN_COMBAT(6003, "This action is not allowed while in combat."),
    YOU_CANT_WHILE_MARKED_WITH_SKULL(6004, "This action is not allowed while marked with a Skull."),
    //quest
    TOMBS_FAILED_MESSAGE(50031, "You heard a loud buzzing sound. Seems like the mechanism got stuck or broken.\n It will take 15 minutes before you try again."),
    /**
     * The \n inside the text breaks the line where the message is displayed, and the next line
     * starts with a space. The 5-minute portal window is plain text.
     */
    TOMBS_SUCCESS_MESSAGE(50032, "You heard a loud clicking noise, seems that you activated something at the tombs.\n You have 5 minutes to enter the portal, go fast!"),
    YOU_NEED_FIVE_MEMBER(50033, "You need five and only five players in your team."),
    /**
     * The backslash-escaped quotes put literal double quotes around the voice's words inside the
     * Java string.
     */
    TOMBS_FINAL_FAILED_MESSAGE(50034, "You heard a loud buzzing sound, followed by a voice \"You seem like a hazard! \". \n It will take 15 minutes before you try again."),
    NIHAD_RITUAL_FAILED(50035, "You hear a dragon screaming, but the mechanism seems inactive."),
    //market offers
    PLEASE_SELECT_PRICE(6101, "Please select the offer price."),
    PLEASE_SELECT_AMOUNT(6102, "Please select the offer amount."),
    PLEASE_SELECT_ITEM(6103, "Please select the item."),
    FAILED_TO_ADD_OFFER(6104, "Failed to add offer."),
    OFFER_ADDED(6105, "You offer has been created."),
    OFFER_NOT_FOUND(6106, "Offer not found."),
    OFFER_YOU_CANT_ACCEPT_YOUR_OWN_OFFER(6111, "You can't accept your own offer."),
    /**
     * Offer codes are listed out of numeric order: 6111 comes before 6107, and 6110 before 6108.
     */
    OFFER_LIMITE_EXCEED(6107, "Offer not added, active offers limit exceeded."),
    OFFER_DAILY_LIMITE_EXCEED(6110, "Offer not added, daily limit exceeded."),
    DEPOT_ITEM_LIMIT_EXCEED(6108, "Depot limit exceeded. You must clear your depot first."),
    DEPOT_ITEM_LIMIT_EXCEED_FAIL_TO_PROCESS(6109, "Your depot is full. Clear your depot and relog to process pending offers."),
    /**
     * BOT_BEHAVIOUR_DETECTED uses 6205, outside the 61xx market range, though it is declared in
     * the market group.
     */
    BOT_BEHAVIOUR_DETECTED(6205, "You have been detected as an automation."),
    // guild
    YOU_ARE_ALREADY_MEMBER_OF_A_GUILD(63011, "You are already member of a guild."),
    GUILD_NAME_IN_USE(63012, "There is already a guild with that name."),
    YOUR_ARE_NOT_GUILD_LEADER(63013, "Only the guild leader can delete the guild."),
    INVITATION_ACCEPTED(63014, "Invitation accepted.")    ,
    INVITATION_DECLINED(63015, "Invitation declined."),
    INVITATION_REMOVED(63016, "Invitation removed."),
    INVITATION_NOT_FOUND(63017, "Invitation not found."),
    YOU_ARE_ALREADY_LEADER_OF_A_GUILD(63018, "You are already the lider of the guild."),
    MEMBER_NOT_FOUND(63019, "Member not found."),
    /**
     * 630191 and 630211 below extend 63019 and 63021 by one digit, which nests them under the
     * member-not-found and vice messages.
     */
    MEMBER_NOT_FOUND_OR_NOT_ONLINE(630191, "Player is not Member of this Guild, or is not online is this Server."),
    MEMBER_ALREADY_VICE(63020, "Member is already vice leader."),
    MEMBER_ALREADY_NOT_VICE(63021, "Member is already not vice leader."),
    MEMBER_ALREADY_LEADER(630211, "Member is already leader."),
    YOU_ARE_NOT_THE_LEADER(63022, "You are not the leader."),
    BADGE_CHANGED(63023, "Badge Changed."),
    BADGE_IN_USE(63024, "This Badge is in use already. Please choose another."),
    OPERATION_FAILED(63025, "Failed to execute this action. Please try again later."),
    //task system
    TASK_YOU_DONT_HAVE_ENOUGH_LEVEL(64001, "You don't have the required level."),
    TASK_YOU_DONT_HAVE_ENOUGH_POINTS(64002, "You don't have the required points."),
    /**
     * The text ends in a space after "the task" and is completed by appending the task's name.
     */
    TASK_YOU_HAVE_FINISHED_TASK(64003, "You have finished the task "),
    TASK_YOU_CANT_START_THIS_TASK(64004, "You can't start this task. Finish your active tasks and try again."),
    TASK_YOU_HAVE_NO_COLLECTED_TASKS(64005, "You have no collected tasks. Collect your reward before fighting the boss."),
    /**
     * The 50-point, level-100 and 9-starts-a-day limits in these texts are literal. 64009 is
     * listed before 64007.
     */
    TASK_YOU_HAVE_TOO_MANY_POINTS(64006, "You can't start this task. You have 50 task points already."),
    TASK_LEVEL_TOO_HIGH(64009, "You can't start this task. You have level 100 already."),
    TASK_YOU_HAVE_EXCEED_DAILY_LIMIT(64007, "You already started this task 9 times today. Try other tasks."),
    TASK_YOU_MUST_FIND_NPC_FIRST(64008, "You must start any task with that NPC, at least once, to use the fast start feature."),
    // missions
    MISSION_CANT_CANCEL_YET(64101, "You can't cancel this mission yet."),
    MISSION_CANT_COLLECT_REWARD_INVENTORY_FULL(64102, "You can't collect this reward. Free some space in your backpack first."),
    MISSION_CANT_COLLECT(64103, "You can't collect this reward."),
    MISSION_NO_MISSION_AVAILABLE(64104, "No mission available."),
    MISSION_FAILED_TO_ADD(64105, "Failed to process new mission."),
    MISSION_DAILY_LIMIT_EXCEEDED(64106, "Daily mission limit exceed. Come back tomorrow for more missions."),
    MISSION_NOT_ENOUGH_MISSION_POINTS(64107, "You don't have enough mission points."),
    // bestiary
    BESTIARY_YOU_DONT_HAVE_ENOUGH_POINTS(64201, "You don't have the required points."),
    BESTIARY_YOU_ALREADY_HAVE_THIS_REWARD(64202, "You already collected this reward."),
    BESTIARY_YOU_MUST_COLLECT_OUTFIT(64203, "You must collect the outfit first."),
    BESTIARY_YOU_MUST_COLLECT_OUTFIT_AND_ADDON_1(64204, "You must collect the outfit and addon 1 first."),
    // player vs player
    YOU_MUST_FIGHT_ONLY_ONE_OPPONENT(65001, "You must fight one opponent."),
    THERE_IS_ALREADY_A_FIGHT_IN_PROGRESS(65002, "There is already a match in progress."),
    /**
     * The text ends with "against " and needs the opponent's name appended. The loss message that
     * follows is complete on its own.
     */
    YOU_WON_THE_MATCH(65003, "Congratulations, you won the match against "),
    YOU_LOST_THE_MATCH(65004, "You lost the match!"),
    YOU_MUST_PAY_THE_FEE(65005, "You must pay the fee to fight!"),
    YOU_MUST_BET_FIRST(65006, "You must place your bet first, talk to the NPC!"),
    YOU_DIDNT_MANAGE_TO_KILL_YOUR_OPPONENT(65007, "You didn't manage to kill your opponent in time!"),
    //change class
    CHANGE_CLASS_IN_NPC(70001, "You need to find an NPC (near bank) to change class."),
    //change server
    CHANGE_SERVER_NON_PVP_DENIED(70002, "You can only change server to another Optional PVP Server."),
    /**
     * Each server-change refusal names its PVP type in the text. The rules themselves are enforced
     * elsewhere.
     */
    CHANGE_SERVER_NON_PVP_DENIED_SKULLED(70003, "You can't change to an Optional PVP Server with a skull mark or war mode."),
    CHANGE_SERVER_IN_NPC(70004, "You need to find an NPC (near bank) to change servers."),
    CHANGE_SERVER_PVP_TO_SOFT_DENIED(70005, "You can only change server to another Open PVP Server."),
    CHANGE_SERVER_OPEN_PVP_DENIED_SKULLED(70006, "You can't change to an Open PVP Server with a skull mark."),
    //Houses
    HOUSE_NOT_THE_OWNER(8001, "You are not the owner of this house."),
    HOUSE_SQM_ITEMS_LIMIT_EXCEEDED(8002, "There are already too many items on this SQM."),
    HOUSE_ALREADY_OWNED(8003, "This house is already owned by someone."),
    HOUSE_ALREADY_OWN_OTHER_HOUSE(8004, "You can't own multiple houses."),
    HOUSE_EVICTED_MESSAGE(8005, "You have been evicted from your house due to rent payment overdue."),
    HOUSE_RENT_EXPIRED_CANT_AFFORD_COINS(8006, "Your rent is overdue and you can't afford the gems."),
    HOUSE_RENT_NOT_EXPIRED(8007, "Your rent is not overdue yet."),
    /**
     * Level 75 is only stated here as text.
     */
    HOUSE_MIN_LEVEL_REQUIRED(8008, "Your need at least level 75 to rent houses."),
    HOUSE_MUST_BE_INSIDE(8009, "You must be inside your house!"),
    // interface
    INTERFACE_HUNTING_MODE_ENABLED(9000, "Hunting mode is enabled. Hold the gray lock icon to disable."),
    INTERFACE_MAP_FOLLOW_CHARACTER_POSITION(9001, "Follow character position."),
    INTERFACE_MAP_DONT_FOLLOW_CHARACTER_POSITION(9002, "Don't follow character position."),
    /**
     * The three map-follow entries are labels for a toggle rather than errors, yet they share the
     * same code and text scheme.
     */
    INTERFACE_MAP_HOLD_TO_FOLLOW_CHARACTER_POSITION(9003, "Hold to follow character position."),
    INTERFACE_HUD_IS_LOCKED(9004, "Hud is Locked!"),
    // warnings
    CHAT_DISABLE_MINOR_WARNING(90051, "Could not validate Your age range. Chat is disabled."),
    /**
     * Codes 90051 to 90053 extend a 9005 base that no constant in this enum uses.
     */
    CHAT_DISABLE_PRIVATE_MESSAGES(90052, "Private Messages disabled by settings."),
    CHAT_DISABLE_PUBLIC_MESSAGES(90053, "Public Messages disabled by settings."),
    //homolog
    HOMOLOG_FEATURE_CURRENTLY_DISABLED(9900, "This feature is disabled at this moment.")
    ;

    /**
     * This is the number fromCode matches against. Unlike the ordinal, it stays fixed when
     * constants are reordered or inserted.
     */
    public int code;
    /**
     * The display text. Some entries are fragments that begin or end with a space so a name or
     * word can be joined on.
     */
    public String text;

    /**
     * Enum constructors are private in any case. The two assignments are independent, so their
     * order has no effect.
     */
    private GameMessage(int code, String text) {
        this.text = text;
        this.code = code;
    }

    // Returns the message with the given code, or null if there is none.
    public static GameMessage fromCode(int code) {
        // values() returns a fresh copy of the constant array on each call. Each lookup therefore
        // allocates and walks the constants in order, and an unknown code costs a full pass.
        for (GameMessage item : GameMessage.values()) {
            // Codes are compared as plain ints. If two constants ever shared a code, the one
            // declared first would always win and the later one could not be reached through this
            // method.
            if (item.code == code) {
                return item;
            }
        }
        // This is reached for any code not listed, including 0 and negatives. Callers must check
        // for null before reading code or text.
        return null;
    }
}
