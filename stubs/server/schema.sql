-- Schema and seed data of the backend stand-in (stubs/server, H2 in memory).
-- gym = the gym's subscription (the app's gymSubsID); org = one of its branches (the app's org_id / "gym").

CREATE TABLE gym (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    end_date DATE NOT NULL,
    org_limit INT DEFAULT 1,
    sms_credit INT DEFAULT 0,
    sms_used INT DEFAULT 0,
    wa_credit INT DEFAULT 0,
    wa_used INT DEFAULT 0,
    web_url VARCHAR(200) DEFAULT ''
);

CREATE TABLE org (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    address VARCHAR(200) DEFAULT '',
    city VARCHAR(60) DEFAULT '',
    state VARCHAR(60) DEFAULT '',
    zip VARCHAR(10) DEFAULT '',
    logo VARCHAR(100) DEFAULT ''
);

CREATE TABLE staff (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    username VARCHAR(60) NOT NULL UNIQUE,
    password_hash VARCHAR(64) NOT NULL,
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    account_type VARCHAR(30) NOT NULL,
    permission VARCHAR(4000) DEFAULT ',',
    org_ids VARCHAR(200) DEFAULT ',',
    disc_per VARCHAR(10) DEFAULT '',
    disc_amt VARCHAR(10) DEFAULT ''
);

CREATE TABLE member (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    mem_id VARCHAR(20) NOT NULL,
    prefix VARCHAR(10) DEFAULT '',
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    email VARCHAR(100) DEFAULT '',
    username VARCHAR(60) UNIQUE,
    password_hash VARCHAR(64),
    dob DATE,
    anniversary DATE,
    mem_type VARCHAR(20) DEFAULT 'gym',
    status VARCHAR(10) DEFAULT 'active',
    plan_name VARCHAR(100) DEFAULT '',
    start_date DATE,
    expiry_date DATE,
    due_amount DECIMAL(10, 2) DEFAULT 0,
    due_date DATE
);

CREATE TABLE payment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT,
    amount DECIMAL(10, 2) NOT NULL,
    paid_on DATE NOT NULL,
    mode VARCHAR(20) DEFAULT 'Cash'
);

CREATE TABLE enquiry (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    phone VARCHAR(20) DEFAULT '',
    followup_date DATE,
    status VARCHAR(20) DEFAULT 'open'
);

CREATE TABLE expense (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    amount DECIMAL(10, 2) NOT NULL,
    spent_on DATE NOT NULL,
    detail VARCHAR(200) DEFAULT ''
);

CREATE TABLE attendance (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    member_id INT NOT NULL,
    att_date DATE NOT NULL,
    in_time TIME
);

-- gym_id NULL: the service's own default slides, answered after every gym's own
CREATE TABLE slider (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT,
    name VARCHAR(100) NOT NULL,
    image VARCHAR(100) NOT NULL
);

-- Seed: one gym whose subscription has ended (unpaid), with two branches; one staff login holding every permission
-- token that the app checks; one member login.
INSERT INTO gym (id, name, end_date, org_limit) VALUES (1, 'Olympia Fitness', DATE '2024-12-31', 2);
INSERT INTO org (gym_id, name, phone, address, city, state) VALUES
    (1, 'Olympia Main', '9000000001', '1 Main Road', 'Pune', 'Maharashtra'),
    (1, 'Olympia East', '9000000002', '2 East Street', 'Pune', 'Maharashtra');
INSERT INTO staff (gym_id, username, password_hash, name, phone, email, account_type, permission, org_ids) VALUES
    (1, 'admin', RAWTOHEX(HASH('SHA-256', 'admin123')), 'Gym Admin', '9000000010', 'admin@olympia.example', 'admin',
     ',home,7day_collection,7day_expired,add_assdiet,add_assworkout,add_diet,add_exp,add_mattendance,add_measur,add_measurement,add_member,add_on,add_org_details,add_sattendance,add_slider,add_smstemp,all_memberereport,amount_settle,batch_report,block_member,collection_report,comp_days,del_diet,del_receipt,del_slider,delayd_followup,delete_assdiet,delete_enquiry,delete_invoice,delete_measur,delete_member,edit_assdiet,edit_diet,edit_enquiry,edit_invoice,edit_measur,edit_member,edit_slider,freebies,freez_req,freeze_member,generate_salary,gym_dueamount,join_member,live_mem,mail_sms,manage_batch,manage_customer_cate,manage_enquiry,manage_inquiry_type,manage_invoice,manage_plan,manage_receipt,manage_role,manage_salarystru,manage_scheduling,manage_tax,manage_user,manage_workout_cate,mday_collection,mem_renewal,mem_trans,membership,mprofile_details,org_details,pay_invoice,plan_report,print_invoice,print_receipt,promo_events,qr_code,referred_report,report,salary_logs,salary_module,self_attend,sms_enquiry,sms_history,sms_master,sms_template,subscription,t_collection,t_expired,tax_report,tday_reminder,tday_sattendance,thread,today_event,today_mcheckin,total_member,tottday_checkin,trainer_ptreport,updt_inv_dtl,upgrade_members,user_log,view_allattendance,view_assdiet,view_assworkout,view_diet,view_exp,view_managemeasur,view_sattendance,view_slider,view_workout,yday_collection,',
     ',1,2,');
INSERT INTO member (gym_id, org_id, mem_id, prefix, name, phone, username, password_hash, plan_name) VALUES
    (1, 1, '1', 'OLY', 'Ravi Kumar', '9000000100', 'member', RAWTOHEX(HASH('SHA-256', 'member123')), '');
INSERT INTO slider (gym_id, name, image) VALUES
    (NULL, 'Train', 'default1.jpg'), (NULL, 'Strength', 'default2.jpg'),
    (NULL, 'Cardio', 'default3.jpg'), (NULL, 'Yoga', 'default4.jpg');

-- reports
-- Sent messages (channel sms or wsms = WhatsApp), one row a number.
CREATE TABLE sms_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT,
    channel VARCHAR(10) DEFAULT 'sms',
    mobile_no VARCHAR(20) NOT NULL,
    message VARCHAR(2000) NOT NULL,
    no_of_msg INT DEFAULT 1,
    log_by VARCHAR(20) DEFAULT '',
    date_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Message templates of a gym: channel sms (view_smstemplate.php) or wsms (WhatsApp, wsms_master.php); type = its header.
CREATE TABLE sms_template (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    channel VARCHAR(10) NOT NULL,
    type VARCHAR(100) NOT NULL,
    content VARCHAR(2000) NOT NULL,
    log_by VARCHAR(20) DEFAULT ''
);

-- Group classes; date_r is "yyyy-MM-dd" or "yyyy-MM-dd~yyyy-MM-dd". A member's request takes one of subs_limit places.
CREATE TABLE class_schedule (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT NOT NULL,
    title VARCHAR(100) NOT NULL,
    cat_name VARCHAR(60) DEFAULT '',
    date_r VARCHAR(30) NOT NULL,
    time_r VARCHAR(30) DEFAULT '',
    subs_limit INT DEFAULT 0,
    amt DECIMAL(10, 2) DEFAULT 0,
    trainer_id INT
);

CREATE TABLE class_request (
    id INT AUTO_INCREMENT PRIMARY KEY,
    class_id INT NOT NULL,
    member_id INT NOT NULL,
    name VARCHAR(100) DEFAULT '',
    requested_on DATE DEFAULT CURRENT_DATE
);

-- Chat between a member and the gym's staff; staff_id NULL: written to the gym as a whole.
CREATE TABLE chat (
    id INT AUTO_INCREMENT PRIMARY KEY,
    member_id INT NOT NULL,
    staff_id INT,
    from_member BOOLEAN NOT NULL,
    chat_message VARCHAR(2000) NOT NULL,
    chat_type VARCHAR(10) DEFAULT 'direct',
    sent_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- What staff logins did (user_log.php).
CREATE TABLE user_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    gym_id INT NOT NULL,
    org_id INT,
    user_id INT NOT NULL,
    page_name VARCHAR(100) NOT NULL,
    action_type VARCHAR(30) NOT NULL,
    details VARCHAR(400) DEFAULT '',
    device VARCHAR(60) DEFAULT '',
    log_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- The SMS templates that the SMS dialogs (enquiries, members) offer: without them nothing can be sent.
INSERT INTO sms_template (gym_id, channel, type, content) VALUES
    (1, 'sms', 'offers', 'Dear member, a special offer awaits you at Olympia Fitness.'),
    (1, 'sms', 'holiday', 'Dear member, Olympia Fitness stays closed on the coming holiday.'),
    (1, 'sms', 'other', 'Dear member, ');
-- the member's columns that the reports read (as the members' section has them; referred: the referrer's member id)
ALTER TABLE member ADD COLUMN IF NOT EXISTS address VARCHAR(200) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS referred VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS batch VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS plan_id INT;
ALTER TABLE member ADD COLUMN IF NOT EXISTS join_date DATE DEFAULT CURRENT_DATE;
ALTER TABLE payment ADD COLUMN IF NOT EXISTS invoice_no VARCHAR(20) DEFAULT '';
